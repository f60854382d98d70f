/*
 * Declares one callback that delivers TeacherDetail data to the teacher detail screen.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.TeacherDetail

/**
 * 老师的病假页 接口类
 */
interface TeacherDetailView : BaseView {
    fun getTeacherDetailSuccess(data: TeacherDetail)
}
