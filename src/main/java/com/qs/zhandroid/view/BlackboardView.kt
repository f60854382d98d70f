/*
 * Declares callbacks that receive a first or further BlackBoardData page, plus a parameterless
 * dianZan result.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.BlackBoardData

/**
 * 校园黑板 接口类
 */
interface BlackboardView : BaseView {
    fun getDataSuccess(data: BlackBoardData)
    fun getMoreDataSuccess(data: BlackBoardData)
    fun dianZanSuccess()
}
