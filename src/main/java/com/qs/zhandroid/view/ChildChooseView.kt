/*
 * Declares one callback that hands the child-choosing screen a LoginBean.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.LoginBean

/**
 * 选择小孩界面 接口类
 */
interface ChildChooseView : BaseView {
    fun getListSuccess(loginBean: LoginBean)
}
