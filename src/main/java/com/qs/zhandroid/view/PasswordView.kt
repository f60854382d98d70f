/*
 * Declares a parameterless setPasswordSuccess, with the same signature as PasswordSetView but as
 * its own type.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView

/**
 * 修改密码 接口类
 */
interface PasswordView : BaseView {
    fun setPasswordSuccess()
}
