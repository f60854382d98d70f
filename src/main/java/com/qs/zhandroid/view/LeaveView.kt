/*
 * Declares callbacks that receive LeaveData, with separate methods for the first load and further
 * loads.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.LeaveData

/**
 * 老师请假 接口类
 */
interface LeaveView : BaseView {
    fun getLeaveListSuccess(data: LeaveData)
    fun getMoreLeaveListSuccess(data: LeaveData)
}
