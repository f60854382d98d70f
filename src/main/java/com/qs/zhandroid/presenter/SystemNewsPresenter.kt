/*
 * Requests one page of a student's app messages through DataManager and passes the resulting
 * AppMsg to the view. Both methods make the same call with the same sanitizeJson step, and each
 * reports to its own view callback. Only getAppMsg shows a loading indicator. onCreate has to run
 * first, because both methods dereference dataManager with !!.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.AppMsg
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.SystemNewsView

class SystemNewsPresenter(private val mContext: Context) : BasePresenter<SystemNewsView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager();
    }

    fun getAppMsg(studentId: String, pageIndex: Int, pageSize: Int) {
        showLoading(mContext);
        // doAfterTerminate runs after either onComplete or onError, so the indicator opened above
        // is dismissed on failure as well as on success.
        val subscriber = dataManager!!.getAppMsg(mergeHeader(), studentId, pageIndex, pageSize)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<AppMsg>(mView) {
                    override fun onNext(data: AppMsg) {
                        mView!!.getAppMsgSuccess(data)
                    }
                });
        addSubscribe(subscriber);
    }

    fun getMoreAppMsg(studentId: String, pageIndex: Int, pageSize: Int) {
        val subscriber = dataManager!!.getAppMsg(mergeHeader(), studentId, pageIndex, pageSize)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<AppMsg>(mView) {
                    override fun onNext(data: AppMsg) {
                        mView!!.getMoreAppMsgSuccess(data)
                    }
                });
        addSubscribe(subscriber);
    }
}
