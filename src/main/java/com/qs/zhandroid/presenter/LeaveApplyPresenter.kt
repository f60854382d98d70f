/*
 * Submits a leave application as a map of named RequestBody parts and tells the LeaveApplyView
 * when it succeeds. A loading indicator stays up until the request ends.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.LeaveApplyView

import okhttp3.RequestBody

class LeaveApplyPresenter(private val mContext: Context) : BasePresenter<LeaveApplyView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager= DataManager()
    }

    /**
     * 提交请假申请
     */
    fun applyLeave(params: Map<String, RequestBody>) {
        // Shown before subscribing. The doAfterTerminate step below dismisses it whether the
        // submission completes or fails.
        showLoading(mContext)
        val subscriber=dataManager!!.applyLeave(mergeHeader(), params)
                .sanitizeJson()
                .doAfterTerminate {
                    dismissLoading()
                }
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    // The response body is ignored, so any emitted value counts as success and the
                    // view callback receives no data.
                    override fun onNext(data: Any) {
                        mView!!.applyLeaveSuccess()
                    }
                } )
        addSubscribe(subscriber)
    }


}
