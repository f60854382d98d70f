/*
 * Loads one day's food data by a nutrition detail id, and separately checks whether a student has
 * new messages. Both requests go through DataManager with the merged header and the sanitizeJson
 * step. Only the food request shows a loading indicator, which is closed when its stream
 * terminates; the new-message check runs without one. onCreate must run before either call, as
 * both use dataManager!!.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.bean.TodayFood
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.TodayFoodView

class TodayFoodPresenter(private val mContext: Context) : BasePresenter<TodayFoodView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager();
    }

    fun getDayFood(nutritiousDetailId: String) {
        showLoading(mContext);
        // The indicator is dismissed after onComplete or onError, so a failed request does not
        // leave it showing.
        val subscriber = dataManager!!.getDayFood(mergeHeader(), nutritiousDetailId)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<TodayFood>(mView) {
                    override fun onNext(data: TodayFood) {
                        mView!!.getDayFoodSuccess(data)
                    }
                });
        addSubscribe(subscriber);
    }

    fun haveNewMsg(studentId: String) {
        val subscriber = dataManager!!.haveNewMsg(mergeHeader(), studentId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<NewMessage>(mView) {
                    override fun onNext(data: NewMessage) {
                        mView!!.haveNewMsg(data)
                    }
                });
        addSubscribe(subscriber);
    }
}
