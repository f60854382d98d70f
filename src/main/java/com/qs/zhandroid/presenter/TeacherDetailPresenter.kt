/*
 * Fetches a staff member's TeacherDetail by staff id through DataManager and passes it to the
 * view's success callback. onCreate must run before getTeacherDetail, because dataManager is
 * dereferenced with !!.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.TeacherDetail
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.TeacherDetailView

class TeacherDetailPresenter(private val mContext: Context) : BasePresenter<TeacherDetailView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager();
    }

    fun getTeacherDetail(staffId: String) {
        val subscriber = dataManager!!.getTeacherDetail(mergeHeader(), staffId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<TeacherDetail>(mView) {
                    override fun onNext(data: TeacherDetail) {
                        // mView!! throws if the view is null when the response arrives.
                        mView!!.getTeacherDetailSuccess(data)
                    }
                })
        addSubscribe(subscriber)
    }
}
