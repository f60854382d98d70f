package com.qs.zhandroid.base

/**
 * 界面 基础接口类
 */
interface BaseView {
    /**
     * BaseActivity and BaseFragment show this message as a short toast.
     */
    fun showErrorMsg(msg: String)
}
