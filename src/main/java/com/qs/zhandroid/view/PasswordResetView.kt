/*
 * Declares a countdown tick that takes a Long, plus parameterless callbacks for a sent code and a
 * reset.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView

/**
 * 重设密码 接口类
 */
interface PasswordResetView : BaseView {
    fun countdown(aLong: Long)
    fun sendCodeSuccess()
    fun resetPwdSuccess()
}
