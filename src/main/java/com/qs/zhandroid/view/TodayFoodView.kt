/*
 * Declares callbacks that deliver TodayFood data and NewMessage data, using the same haveNewMsg
 * signature as several other screens.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.bean.TodayFood

/**
 * 今日食谱 接口类
 */
interface TodayFoodView : BaseView {
    fun getDayFoodSuccess(data: TodayFood)
    fun haveNewMsg(data: NewMessage)
}
