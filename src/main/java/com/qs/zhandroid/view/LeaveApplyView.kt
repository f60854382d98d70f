/*
 * Declares one parameterless callback, applyLeaveSuccess, which carries no result data.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView

/**
 * 老师请假 接口类
 */
interface LeaveApplyView : BaseView {
    fun applyLeaveSuccess()
}
