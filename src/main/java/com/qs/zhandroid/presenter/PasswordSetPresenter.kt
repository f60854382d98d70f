/*
 * Submits a new password and its repeat for a given parent id. A loading dialog is shown until the
 * request ends either way, and setPasswordSuccess is called on the view on success.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.PasswordSetView

/**
 * 设置密码Presenter
 */
class PasswordSetPresenter(private val mContext: Context) : BasePresenter<PasswordSetView>() {
    /**
     * Null until onCreate assigns it; setPassword dereferences it with !!.
     */
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }
    /**
     * 设置密码
     */
    fun setPassword(parentId: String,password: String,password2: String) {
        // Opened before the request is built; doAfterTerminate below closes it after either
        // success or error.
        showLoading(mContext)

        val subscription = dataManager!!.setPassword(mergeHeader(),parentId,password,password2)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    override fun onNext(any: Any) {
                        mView!!.setPasswordSuccess()

                    }
                })

        addSubscribe(subscription)
    }

}
