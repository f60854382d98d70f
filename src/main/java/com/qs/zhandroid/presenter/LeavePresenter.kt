/*
 * Loads pages of a student's leave records for a LeaveView, either as a first page or as a further
 * page. Both methods send the same request with the caller's pageIndex and pageSize. They differ
 * only in which view callback receives the LeaveData. dataManager must be created in onCreate
 * first.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.LeaveData
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.LeaveView

class LeavePresenter(private val mContext: Context) : BasePresenter<LeaveView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager= DataManager()
    }

    /**
     * 我的审批
     */
    fun getLeaveList(studentId: String, pageIndex: Int,pageSize:Int) {
        // showLoading is not called before this request, yet doAfterTerminate still calls
        // dismissLoading once the request completes or fails.
        val subscriber=dataManager!!.getLeaveList(mergeHeader(), studentId,pageIndex,pageSize)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<LeaveData>(mView) {
                    override fun onNext(data: LeaveData) {
                        mView!!.getLeaveListSuccess(data)
                    }

                } )
        addSubscribe(subscriber)
    }

    /**
     * Identical request to getLeaveList; only the callback differs, as the result goes to
     * getMoreLeaveListSuccess instead.
     */
    fun getMoreLeaveList( studentId: String,pageIndex: Int,pageSize:Int) {
        val subscriber=dataManager!!.getLeaveList(mergeHeader(), studentId,pageIndex,pageSize)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<LeaveData>(mView) {
                    override fun onNext(data: LeaveData) {
                        mView!!.getMoreLeaveListSuccess(data)
                    }
                } )
        addSubscribe(subscriber)
    }
}
