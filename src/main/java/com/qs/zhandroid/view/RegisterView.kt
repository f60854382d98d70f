/*
 * Declares a countdown tick that takes a Long, a code-sent callback, and registerSuccess, which
 * receives RegisterData.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.RegisterData

/**
 * 注册界面 接口类
 */
interface RegisterView : BaseView {
    fun countdown(aLong: Long)
    fun sendCodeSuccess()
    fun registerSuccess(registerData: RegisterData)
}
