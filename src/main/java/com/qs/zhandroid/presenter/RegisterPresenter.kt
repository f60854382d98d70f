/*
 * Drives the phone registration screen: sendCode requests a verification code, register submits
 * phone and code and returns RegisterData, and countdown ticks the resend timer once a second.
 * Each subscription goes to addSubscribe and results go to RegisterView. onCreate must run before
 * the two requests because it creates the DataManager.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.RegisterData
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.RegisterView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RegisterPresenter(private val mContext: Context): BasePresenter<RegisterView>() {
    private var dataManager : DataManager?=null

    override fun onCreate() {
        dataManager = DataManager()
    }
    /**
     * 发送验证码
     */
    fun sendCode(phone:String){
        // The third argument is a fixed 3 passed to DataManager.sendCode. Unlike register, this
        // request shows no loading indicator.
        val sendCode = dataManager!!.sendCode(mergeHeader(), phone, 3)
            .sanitizeJson()
            .subscribeWith(object : CommonSubscriber<Any>(mView) {
                override fun onNext(any: Any) {
                    mView!!.sendCodeSuccess()
                }
            })
        addSubscribe(sendCode)
    }

    /**
     * 注册
     */
    fun register(phone:String,code:String){
        // The indicator is shown before the request starts, and doAfterTerminate dismisses it once
        // the request completes or fails.
        showLoading(mContext)
        val subscription = dataManager!!.register(mergeHeader(), phone, code)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<RegisterData>(mView) {
                    override fun onNext(registerData: RegisterData) {
                        mView!!.registerSuccess(registerData)
                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 验证码倒计时
     */
    fun countdown(){
        val count = 60L
        // interval emits its first tick at once. With take(count+1) and count-it, the view
        // receives 60, 59, … 0 over 61 ticks, and onComplete then sends 0 a second time. observeOn
        // moves the ticks onto the main thread before the view is touched.
        Observable.interval(0,1,TimeUnit.SECONDS)
            .take(count+1)
            .map { count-it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
                override fun onNext(t: Long) {
                    mView!!.countdown(t)
                }
                override fun onComplete() {
                    mView!!.countdown(0)
                }

                override fun onSubscribe(d: Disposable) {
                    addSubscribe(d)
                }
            })

    }
}
