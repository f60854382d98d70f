/*
 * Declares callbacks that deliver the album's ClassPicInfo, then first and further ClassPhoto
 * pages through separate methods.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.ClassPhoto
import com.qs.zhandroid.model.bean.ClassPicInfo

/**
 * 班级相册 接口类
 */
interface ClassPicView : BaseView {
    fun getInfoSuccess(data: ClassPicInfo)
    fun getPhotoListSuccess(data: ClassPhoto)
    fun getMorePhotoListSuccess(data: ClassPhoto)
}
