/*
 * Declares callbacks for first and further NewMessageData pages, plus a parameterless cleanSuccess
 * callback.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.NewMessageData

/**
 * 新消息 接口类
 */
interface NewMessageView : BaseView {
    fun getListSuccess(data: NewMessageData)
    fun getMoreListSuccess(data: NewMessageData)
    fun cleanSuccess()
}
