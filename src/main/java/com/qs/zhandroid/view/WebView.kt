/*
 * Declares paySuccess, which receives the payment result as a string-to-string map.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView

/**
 * 支付宝支付界面 接口类
 */
interface WebView : BaseView {
    fun paySuccess(data: Map<String, String>)
}
