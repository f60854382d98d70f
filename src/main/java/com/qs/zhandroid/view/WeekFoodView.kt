/*
 * Declares callbacks that deliver WeekFood data and NewMessage data, with the same shape as
 * TodayFoodView.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.bean.WeekFood

/**
 * 本周食谱 接口类
 */
interface WeekFoodView : BaseView {
    fun getWeekFoodSuccess(data: WeekFood)
    fun haveNewMsg(data: NewMessage)
}
