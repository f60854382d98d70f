/*
 * Declares three home-screen callbacks, each receiving its own data type: IndexSchool data,
 * NewMessage data and BannerData.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.BannerData
import com.qs.zhandroid.model.bean.IndexSchool
import com.qs.zhandroid.model.bean.NewMessage

/**
 * 首页 接口类
 */
interface SchoolIndexView : BaseView {
    fun getSchoolMsgSuccess(data: IndexSchool)
    fun haveNewMsg(data: NewMessage)
    fun getBannerSuccess(data: BannerData)
}
