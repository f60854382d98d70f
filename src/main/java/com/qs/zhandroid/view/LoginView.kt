/*
 * Declares one callback that hands the login screen the returned LoginBean.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.LoginBean

/**
 * 登录界面 接口类
 */
interface LoginView : BaseView {
    fun loginSuccess(loginBean: LoginBean)
}
