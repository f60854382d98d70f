/*
 * Requests version information for a given status and version string and forwards the returned
 * Version to the MainView. No loading indicator is shown.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.Version
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.MainView

class MainPresenter(private val mContext: Context) : BasePresenter<MainView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager= DataManager()
    }

    /**
     * 获取新版本信息
     */
    fun getVersion(status: String,version:String) {
        // The status and version arguments go to DataManager unchanged. dataManager stays null
        // until onCreate, so calling this earlier throws through the !!.
        val subscriber=dataManager!!.getVersion(mergeHeader(), status,version)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Version>(mView) {
                    override fun onNext(versionData: Version) {
                        mView!!.getVersionSuccess(versionData)
                    }
                } )
        addSubscribe(subscriber)
    }


}
