/*
 * Declares callbacks for the summary screen: BoardSummary data, a parameterless dianZan result,
 * and NewMessage data.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.BoardSummary
import com.qs.zhandroid.model.bean.NewMessage

/**
 * 校园黑板--查看全部 接口类
 */
interface BlackboardSummaryView : BaseView {
    fun getSummarySuccess(boardSummary: BoardSummary)
    fun dianZanSuccess()
    fun haveNewMsg(data: NewMessage)
}
