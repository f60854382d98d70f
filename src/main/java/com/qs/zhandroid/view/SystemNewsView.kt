/*
 * Declares callbacks that receive AppMsg, split between a first load and further loads.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.AppMsg

/**
 * 系统消息 接口类
 */
interface SystemNewsView : BaseView {
    fun getAppMsgSuccess(data: AppMsg)
    fun getMoreAppMsgSuccess(data: AppMsg)
}
