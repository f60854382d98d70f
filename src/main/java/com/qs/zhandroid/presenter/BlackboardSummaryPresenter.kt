/*
 * Loads a student's blackboard summary for a number of days, sends likes and checks for new
 * messages, passing each result to BlackboardSummaryView. Each method builds a DataManager request
 * with mergeHeader(), applies sanitizeJson(), subscribes a CommonSubscriber tied to mView and
 * registers it with addSubscribe. Only the summary request shows and later dismisses a loading
 * indicator. onCreate has to run first, because dataManager starts as null.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.BoardSummary
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.BlackboardSummaryView

class BlackboardSummaryPresenter(private val mContext: Context) : BasePresenter<BlackboardSummaryView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        this.dataManager = DataManager()
    }

    fun getBlackboardSummary(studentId: String, days: Int) {
        showLoading(mContext)
        // days is passed to the request unchanged; dismissLoading in doAfterTerminate runs after
        // completion or error and closes the dialog opened above.
        val subscriber = dataManager!!.getBlackboardSummary(mergeHeader(),
                studentId, days)
                .sanitizeJson()
                .doAfterTerminate { this@BlackboardSummaryPresenter.dismissLoading() }
                .subscribeWith(object : CommonSubscriber<BoardSummary>(mView) {
                    override fun onNext(boardSummary: BoardSummary) {
                        mView!!.getSummarySuccess(boardSummary)
                    }
                })
        addSubscribe(subscriber)
    }

    /**
     * 点赞
     * @param blackboardId  id
     */
    fun dianZan(studentId: String, blackboardId: String) {
        val subscriber = dataManager!!.dianZan(mergeHeader(), studentId, blackboardId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    // The response is ignored as Any; the view gets a success call with no
                    // arguments.
                    override fun onNext(any: Any) {
                        mView!!.dianZanSuccess()
                    }
                })
        addSubscribe(subscriber)
    }

    /**
     * 是否有新消息
     * @param studentId 学生ID
     */
    fun haveNewMsg(studentId: String) {
        val subscriber = dataManager!!.haveNewMsg(mergeHeader(), studentId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<NewMessage>(mView) {
                    override fun onNext(data: NewMessage) {
                        // No loading indicator is shown for this check, and the NewMessage result
                        // goes to the view as is.
                        mView!!.haveNewMsg(data)
                    }
                })
        addSubscribe(subscriber)
    }
}
