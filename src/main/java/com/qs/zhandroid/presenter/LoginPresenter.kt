/*
 * Sends a phone number and password to log in and passes the returned LoginBean to the LoginView.
 * A loading indicator stays up while the request runs.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.LoginView

class LoginPresenter(private val mContext: Context) : BasePresenter<LoginView>() {

    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager= DataManager()
    }

    /**
     * @param phone 手机号
     * @param password 密码
     */
    fun login(phone: String, password: String) {
        // Shown before the request is built. doAfterTerminate hides it whether login completes or
        // fails, and only an emission through onNext reaches loginSuccess.
        showLoading(mContext)
        val subscriber=dataManager!!.login(mergeHeader(), phone, password)
                .sanitizeJson()
                .doAfterTerminate {
                    dismissLoading()
                }
                .subscribeWith(object : CommonSubscriber<LoginBean>(mView) {
                    override fun onNext(loginBean: LoginBean) {
                        mView!!.loginSuccess(loginBean)
                    }
                } )
        addSubscribe(subscriber)
    }


}
