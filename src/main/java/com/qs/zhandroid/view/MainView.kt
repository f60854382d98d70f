/*
 * Declares one callback that passes the main screen a Version object.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.Version

/**
 * 主界面 接口类
 */
interface MainView : BaseView {
    fun getVersionSuccess(versionData: Version)
}
