/*
 * Fetches pages of blackboard entries for a student and label, and sends likes, passing results to
 * BlackboardView. The three list methods send the same getBlackboardList request with
 * mergeHeader() and differ only in side effects: getBlackboardList shows a loading indicator,
 * getBlackboardListFresh shows none, and getMoreBlackboardList reports through getMoreDataSuccess
 * instead of getDataSuccess. Each chain goes through sanitizeJson(), and each subscriber is
 * registered with addSubscribe.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.BlackBoardData
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.BlackboardView

class BlackboardPresenter(private val mContext: Context) : BasePresenter<BlackboardView>() {
    /**
     * Set only in onCreate, which must run first; the !! reads in each method throw
     * NullPointerException otherwise.
     */
    private var dataManager: DataManager? = null

    override fun onCreate() {
        this.dataManager = DataManager()
    }

    /**
     * 获取数据
     * @param pageIndex  当前页码
     * @param pageSize   每页条数
     */
    fun getBlackboardList(studentId: String, pageIndex: Int, pageSize: Int, labelId: Int) {
        // Hidden again by doAfterTerminate below, which fires after either completion or error.
        showLoading(mContext)
        val subscriber = dataManager!!.getBlackboardList(mergeHeader(), studentId,
                pageIndex, pageSize, labelId)
                .sanitizeJson()
                .doAfterTerminate { this@BlackboardPresenter.dismissLoading() }
                .subscribeWith(object : CommonSubscriber<BlackBoardData>(mView) {
                    override fun onNext(data: BlackBoardData) {
                        mView!!.getDataSuccess(data)
                    }
                })
        addSubscribe(subscriber)
    }

    /**
     * 下拉刷新数据
     * @param pageIndex  当前页码
     * @param pageSize   每页条数
     */
    fun getBlackboardListFresh(studentId: String, pageIndex: Int, pageSize: Int,labelId: Int) {
        // Reports through getDataSuccess just like the first load, so the view gets refreshed data
        // the same way, only without the loading indicator.
        val subscriber = dataManager!!.getBlackboardList(mergeHeader(), studentId, pageIndex, pageSize,labelId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<BlackBoardData>(mView) {
                    override fun onNext(data: BlackBoardData) {
                        mView!!.getDataSuccess(data)
                    }
                })
        addSubscribe(subscriber)
    }

    /**
     * 上拉加载更多数据
     * @param pageIndex  当前页码
     * @param pageSize   每页条数
     */
    fun getMoreBlackboardList(studentId: String, pageIndex: Int, pageSize: Int,labelId: Int) {
        val subscriber = dataManager!!.getBlackboardList(mergeHeader(), studentId, pageIndex, pageSize,labelId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<BlackBoardData>(mView) {
                    override fun onNext(data: BlackBoardData) {
                        // The separate callback lets the view handle additional pages differently
                        // from a first load or a refresh.
                        mView!!.getMoreDataSuccess(data)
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
                    override fun onNext(any: Any) {
                        mView!!.dianZanSuccess()
                    }
                })
        addSubscribe(subscriber)
    }
}
