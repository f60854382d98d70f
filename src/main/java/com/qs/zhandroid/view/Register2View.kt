/*
 * Declares callbacks that deliver a RegisterData list and a parameterless setRelationSuccess
 * result.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.RegisterData

/**
 * 注册界面2 接口类
 */
interface Register2View : BaseView {
    fun getListSuccess(registerData: RegisterData)
    fun setRelationSuccess()
}
