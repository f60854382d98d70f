/*
 * Declares one parameterless callback, setPasswordSuccess, which carries no result data.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView

/**
 * 设置密码 接口类
 */
interface PasswordSetView : BaseView {
    fun setPasswordSuccess()
}
