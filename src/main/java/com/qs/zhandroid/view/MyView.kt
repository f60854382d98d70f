/*
 * Declares one callback, getMgsSuccess, that passes the screen ParentMsg data.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.ParentMsg

/**
 * 我的界面 接口类
 */
interface MyView : BaseView {
    fun getMgsSuccess(data: ParentMsg)
}
