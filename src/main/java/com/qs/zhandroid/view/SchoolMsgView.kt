/*
 * Declares callbacks that receive SchoolMsg, with separate methods for the first load and further
 * loads.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.SchoolMsg

/**
 * 最新消息、推荐文章 接口类
 */
interface SchoolMsgView : BaseView {
    fun getSchoolMsgSuccess(data: SchoolMsg)
    fun getMoreSchoolMsgSuccess(data: SchoolMsg)
}
