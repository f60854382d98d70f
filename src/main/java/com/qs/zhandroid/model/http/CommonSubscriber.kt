/*
 * Base RxJava ResourceSubscriber that sends failures to a BaseView as on-screen messages.
 * Subclasses still supply onNext, and completion does nothing.
 */
package com.qs.zhandroid.model.http

import com.qs.zhandroid.base.BaseView
import com.qs.zhandroid.extension.logD
import io.reactivex.subscribers.ResourceSubscriber

abstract class CommonSubscriber<T>(private val mView: BaseView?) : ResourceSubscriber<T>() {

    companion object {
        private var unknown_error = "未知错误"
    }


    override fun onComplete() {}

    /**
     * An ApiException's own message is shown as it is. Any other error is logged and replaced by a
     * fixed message. With a null view, errors are dropped silently.
     */
    override fun onError(t: Throwable) {
        if (mView != null) {
            when (t) {
                is ApiException -> {
                    mView.showErrorMsg(t.message!!)
                }
                else -> {
                    logD(t.message.toString())
                    mView.showErrorMsg("服务器开小差了")
                }
            }
        }
    }
}
