/*
 * Declares one callback that passes the customer-service screen NewMessage data.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.NewMessage

/**
 * 客服 接口类
 */
interface ServiceView : BaseView {
    fun haveNewMsg(data: NewMessage)
}
