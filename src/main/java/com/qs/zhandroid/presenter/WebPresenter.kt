/*
 * Runs an Alipay payment from an order string and passes the SDK's result map to the view. The
 * payment call is wrapped in a Flowable, so it goes through RxUtil.transformScheduler and a
 * CommonSubscriber like the network requests. The subscriber is then registered with addSubscribe.
 */
package com.qs.zhandroid.presenter

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.model.http.RxUtil
import com.qs.zhandroid.view.WebView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class WebPresenter(private val mContext: Context) : BasePresenter<WebView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager();
    }

    fun aliPay(orderInfo: String, mActivity: Activity) {
        val subscriber = Flowable.create<Map<String, String>>({
            try {
                val alipay = PayTask(mActivity);
                // payV2 blocks until the payment flow ends and returns its outcome as a string
                // map. The true argument asks the SDK to show its own loading UI.
                val result = alipay.payV2(orderInfo, true);
                it.onNext(result)
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        }, BackpressureStrategy.BUFFER)
                .compose(RxUtil.transformScheduler())
                .subscribeWith(object : CommonSubscriber<Map<String, String>>(mView) {
                    override fun onNext(data: Map<String, String>) {
                        mView!!.paySuccess(data)
                    }
                });
        addSubscribe(subscriber);
    }


}
