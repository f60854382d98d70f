/*
 * Uploads a new avatar from the settings screen as multipart parts, shows a loading indicator for
 * the duration of the request, and calls SettingView.changeHeadSuccess when the server replies.
 * onCreate must run first to create the DataManager.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.SettingView
import okhttp3.RequestBody

class SettingPresenter(private val mContext: Context): BasePresenter<SettingView>(){
    private var dataManager : DataManager?=null

    override fun onCreate() {
        dataManager = DataManager()
    }

    /**
     * 更换头像
     */
    fun changeHead(params:Map<String,RequestBody>){
        showLoading(mContext)
        addSubscribe(dataManager!!.changeHead(mergeHeader(),params)
            .sanitizeJson()
            .doAfterTerminate{ dismissLoading() }
            .subscribeWith(object :CommonSubscriber<Any>(mView){
                override fun onNext(data: Any) {
                    mView!!.changeHeadSuccess()
                }
            }))
    }
}
