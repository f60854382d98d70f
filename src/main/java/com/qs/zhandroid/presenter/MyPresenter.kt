/*
 * Fetches a student's ParentMsg record and hands it to the MyView through getMgsSuccess, without
 * showing a loading indicator.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.ParentMsg
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.MyView

class MyPresenter(private val mContext: Context) : BasePresenter<MyView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager= DataManager()
    }

    /**
     * 个人信息
     */
    fun getPersonMsg(studentId: String) {
        val subscriber=dataManager!!.getPersonMsg(mergeHeader(), studentId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<ParentMsg>(mView) {
                    override fun onNext(data: ParentMsg) {
                        // Runs only when a value is emitted. mView is dereferenced with !!, so the
                        // view must still be set when the response arrives.
                        mView!!.getMgsSuccess(data)
                    }
                } )
        addSubscribe(subscriber)
    }


}
