/*
 * Sends the old-password check and the password change, each wrapped in a loading dialog.
 * showLoading opens the dialog before the request, and doAfterTerminate closes it once the stream
 * completes or errors. Both calls need onCreate to have set dataManager, and both report success
 * through the view's setPasswordSuccess.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.PasswordView

/**
 * 修改密码Presenter
 */
class PasswordPresenter(private val mContext: Context) : BasePresenter<PasswordView>() {
    /**
     * Null until onCreate assigns it; the requests below dereference it with !!.
     */
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }
    /**
     * 获取旧密码
     */
    fun getOldPassword(password: String) {
        showLoading(mContext)

        val subscription = dataManager!!.getOldPassword(mergeHeader(),password)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    // Uses the same setPasswordSuccess callback as setPassword, so the view cannot
                    // tell the two successes apart by callback alone.
                    override fun onNext(any: Any) {
                        mView!!.setPasswordSuccess()

                    }
                })

        addSubscribe(subscription)
    }
    /**
     * 修改密码
     */
    fun setPassword(password: String,passwordRepeat: String) {
        showLoading(mContext)

        val subscription = dataManager!!.changePassword(mergeHeader(),password,passwordRepeat)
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
