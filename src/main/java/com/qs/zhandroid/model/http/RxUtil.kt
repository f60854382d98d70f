/*
 * Supplies a transformer that subscribes upstream on the io scheduler and delivers results on the
 * Android main thread.
 */
package com.qs.zhandroid.model.http

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtil {

    /**
     * 在io线程工作，在主线程回调
     */
    fun <T> transformScheduler(): FlowableTransformer<T, T> {
        return FlowableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    }
}
