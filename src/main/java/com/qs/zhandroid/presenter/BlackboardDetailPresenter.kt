/*
 * Loads one blackboard entry and its paged comments, and posts comments and likes, passing each
 * decoded result to the attached BlackboardDetailView. Every request takes the same path: a
 * DataManager call built with mergeHeader(), then sanitizeJson(), then a CommonSubscriber bound to
 * mView whose onNext calls one view method, and finally addSubscribe with the returned subscriber.
 * Only getBlackboardDetail shows a loading indicator.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.BoardDetail
import com.qs.zhandroid.model.bean.Comment
import com.qs.zhandroid.model.bean.CommentData
import com.qs.zhandroid.model.bean.Like
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.BlackboardDetailView

class BlackboardDetailPresenter(private val mContext: Context) : BasePresenter<BlackboardDetailView>() {
    /**
     * Null until onCreate runs, so onCreate must come first; every request method reads it with !!
     * and throws NullPointerException if called earlier.
     */
    private var dataManager: DataManager? = null

    override fun onCreate() {
        this.dataManager = DataManager()
    }

    fun getBlackboardDetail(blackboardId: String, studentId: String) {
        // Closed by dismissLoading in doAfterTerminate below, which runs after the stream
        // completes or errors, so the indicator closes on both outcomes.
        showLoading(mContext)
        val subscriber = dataManager!!.blackboardDetail(mergeHeader(), blackboardId, studentId)
                .sanitizeJson().doAfterTerminate { this@BlackboardDetailPresenter.dismissLoading() }.subscribeWith(object : CommonSubscriber<BoardDetail>(mView) {
                    override fun onNext(boardDetail: BoardDetail) {
                        // Assumes a view is still attached when the response arrives; a null mView
                        // makes !! throw here.
                        mView!!.getBlackboardDetailSuccess(boardDetail)
                    }
                })
        addSubscribe(subscriber)
    }

    /**
     * Sends the same request as getMoreBoardComment; the two differ only in the view callback, so
     * the view can handle the two loads separately.
     */
    fun getBoardComment(blackboardId: String, pageIndex: Int, pageSize: Int) {
        val subscriber = dataManager!!.getBoardComment(mergeHeader(), blackboardId, pageIndex, pageSize)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<CommentData>(mView) {
                    override fun onNext(commentData: CommentData) {
                        mView!!.getCommentSuccess(commentData)
                    }
                })
        addSubscribe(subscriber)
    }

    fun getMoreBoardComment(blackboardId: String, pageIndex: Int, pageSize: Int) {
        val subscriber = dataManager!!.getBoardComment(mergeHeader(), blackboardId, pageIndex, pageSize)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<CommentData>(mView) {
                    override fun onNext(commentData: CommentData) {
                        mView!!.getMoreCommentSuccess(commentData)
                    }
                })
        addSubscribe(subscriber)
    }

    /**
     * commentPId and commentContent go to DataManager unchanged, together with the student and
     * blackboard ids.
     */
    fun commentBlackboard(studentId: String, blackboardId: String, commentPId: String, commentContent: String) {
        val subscriber = dataManager!!.commentBlackboard(mergeHeader(), studentId, blackboardId, commentPId, commentContent)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Comment>(mView) {
                    override fun onNext(data: Comment) {
                        mView!!.commentSuccess(data)
                    }
                })
        addSubscribe(subscriber)
    }

    /**
     * Unlike dianZan in the list and summary presenters, this one types the response as Like and
     * passes it on to the view.
     */
    fun dianZan(studentId: String, blackboardId: String) {
        val subscriber = dataManager!!.dianZan(mergeHeader(), studentId, blackboardId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Like>(mView) {
                    override fun onNext(like: Like) {
                        mView!!.dianZanSuccess(like)
                    }
                })
        addSubscribe(subscriber)
    }
}
