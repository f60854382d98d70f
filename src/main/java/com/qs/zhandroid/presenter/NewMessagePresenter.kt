/*
 * Loads paged notice lists for a student and clears that student's notices, forwarding each result
 * to the attached NewMessageView. Every request reads dataManager, so onCreate must run first.
 * Each request builds a DataManager call with mergeHeader(), passes it through sanitizeJson,
 * subscribes with a CommonSubscriber bound to mView, and hands the disposable to addSubscribe. No
 * loading dialog is shown here.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.NewMessageData
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.NewMessageView

/**
 * 通知Presenter
 */
class NewMessagePresenter(private val mContext: Context) : BasePresenter<NewMessageView>() {
    /**
     * Null until onCreate runs; the !! in every request throws NullPointerException if a request
     * is made earlier.
     */
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }
    /**
     * 获取通知
     */
    fun getBlackboardNewMessage(studentId: String,pageIndex: Int,pageSize: Int) {
        val subscription = dataManager!!.getBlackboardNewMwssage(mergeHeader(),studentId,pageIndex,pageSize)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<NewMessageData>(mView) {
                    override fun onNext(data: NewMessageData) {
                        mView!!.getListSuccess(data)

                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 获取更多通知
     */
    fun getMoreBlackboardNewMessage(studentId: String,pageIndex: Int,pageSize: Int) {
        // Same request as getBlackboardNewMessage; only the view callback differs,
        // getMoreListSuccess instead of getListSuccess.
        val subscription = dataManager!!.getBlackboardNewMwssage(mergeHeader(),studentId,pageIndex,pageSize)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<NewMessageData>(mView) {
                    override fun onNext(data: NewMessageData) {
                        mView!!.getMoreListSuccess(data)

                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 初始化消息通知
     */
    fun cleanMessage(studentId: String){
        val subscription = dataManager!!.cleanMessage(mergeHeader(),studentId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    // The response body is ignored, so any emitted value counts as success.
                    override fun onNext(data: Any) {
                        mView!!.cleanSuccess()

                    }
                })
        addSubscribe(subscription)
    }
}
