/*
 * Checks whether a student or class has new messages for the service screen and passes the
 * DataManager result to ServiceView.haveNewMsg. onCreate must run before haveNewMsg, which
 * dereferences the DataManager with !!.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.ServiceView

class ServicePresenter(private val mContext: Context): BasePresenter<ServiceView>(){
    private var dataManager : DataManager?=null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * 是否有新消息
     * @param studentId 小孩、班级Id
     */
    fun haveNewMsg(studentId: String){
        addSubscribe(dataManager!!.haveNewMsg(mergeHeader(), studentId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<NewMessage>(mView){
                    override fun onNext(data:NewMessage) {
                        // If mView is null when the result arrives, the !! dereference throws
                        // instead of skipping the update.
                        mView!!.haveNewMsg(data)
                    }
                }))
    }
}
