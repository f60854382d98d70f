/*
 * Declares the callbacks, on top of BaseView, through which a blackboard detail screen receives
 * the detail, the dianZan result, a posted Comment and pages of CommentData.
 */
package com.qs.zhandroid.view

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.model.bean.BoardDetail
import com.qs.zhandroid.model.bean.Comment
import com.qs.zhandroid.model.bean.CommentData
import com.qs.zhandroid.model.bean.Like

/**
 * 校园黑板--详情 接口类
 */
interface BlackboardDetailView : BaseView {
    fun getBlackboardDetailSuccess(boardDetail: BoardDetail)
    fun dianZanSuccess(like: Like)
    fun commentSuccess(data: Comment)
    fun getCommentSuccess(commentData: CommentData)
    fun getMoreCommentSuccess(commentData: CommentData)
}
