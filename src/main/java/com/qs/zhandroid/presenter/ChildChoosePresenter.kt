/*
 * Reads the stored student list from shared preferences, parses it into a LoginBean and delivers
 * it to ChildChooseView through the same CommonSubscriber path that the network presenters use.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.model.http.RxUtil
import com.qs.zhandroid.view.ChildChooseView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class ChildChoosePresenter(private val mContext: Context) : BasePresenter<ChildChooseView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        this.dataManager = DataManager()
    }

    fun getChildrenList() {
        // Wraps the synchronous preference read in a Flowable that emits exactly one LoginBean and
        // then completes; Flowable.create routes an exception thrown by objectFromData inside
        // subscribe to onError.
        val subscriber = Flowable.create(object : FlowableOnSubscribe<LoginBean> {
            override fun subscribe(emitter: FlowableEmitter<LoginBean>) {
                val loginBean = LoginBean.objectFromData(mContext.getSharedPref().studentList)
                emitter.onNext(loginBean)
                emitter.onComplete()
            }
        }, BackpressureStrategy.BUFFER)
                .compose(RxUtil.transformScheduler())
                .subscribeWith(object : CommonSubscriber<LoginBean>(mView) {
                    override fun onNext(loginBean: LoginBean) {
                        mView!!.getListSuccess(loginBean)
                    }
                })

        addSubscribe(subscriber)
    }
}
