/*
 * Declares one parameterless callback, changeHeadSuccess, which carries no result data.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView

/**
 * 设置 接口类
 */
interface SettingView : BaseView {
    fun changeHeadSuccess()
}
