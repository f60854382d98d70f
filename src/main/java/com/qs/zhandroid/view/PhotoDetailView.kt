/*
 * Declares callbacks that deliver PhotoDetails and a parameterless dianzSuccess result.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.PhotoDetails

/**
 * 班级相册-》详情 接口类
 */
interface PhotoDetailView : BaseView {
    fun getDetailsSuccess(data: PhotoDetails)
    fun dianzSuccess()
}
