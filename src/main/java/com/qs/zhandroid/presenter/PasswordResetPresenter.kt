/*
 * Drives password recovery: it sends a verification code, checks the phone and code, resets the
 * password, and runs a 60-second resend countdown. forgetPassword stores the returned parent id in
 * shared preferences before telling the view. resetPwdSuccess is reported both after that check
 * and after resetPassword itself. All network calls need onCreate to have created dataManager, and
 * every subscription, including the countdown timer, goes to addSubscribe.
 */
package com.qs.zhandroid.presenter

import android.content.Context

import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.PasswordResetView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 找回密码
 */
class PasswordResetPresenter(private val mContext: Context) : BasePresenter<PasswordResetView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager()
    }


    /**
     * 发送验证码
     */
    fun sendCode(phone: String) {
        val subscription = dataManager!!.sendCode(mergeHeader(),phone,4)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    override fun onNext(any: Any) {
                        mView!!.sendCodeSuccess()

                    }
                })
        addSubscribe(subscription)
    }

    /**
     * 重置密码
     */
    fun resetPassword(password: String, passwordRepeat: String,id: String) {
        val subscription = dataManager!!.resetPassword(mergeHeader(),password,passwordRepeat,id)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    override fun onNext(any: Any) {
                        mView!!.resetPwdSuccess()

                    }
                })
        addSubscribe(subscription)
    }
    /**
     * 找回密码
     */
    fun forgetPassword(phone: String,code: String) {
        showLoading(mContext)

        val subscription = dataManager!!.forgetPassword(mergeHeader(),phone,code)
                .sanitizeJson()
                .doAfterTerminate { dismissLoading() }
                .subscribeWith(object : CommonSubscriber<Any>(mView) {
                    // The body is read as a map, and a numeric parentsId such as 12.0 becomes 12
                    // and then "12". A body that is not a map, or that lacks a numeric parentsId,
                    // makes the cast throw here before resetPwdSuccess is called.
                    override fun onNext(any: Any) {
                        // The checked parent's id is kept for PasswordResetActivity, which sends it.
                        getSharedPref(mContext).parentId = ((any as Map<*, *>)["parentsId"] as Number).toInt().toString()
                        mView!!.resetPwdSuccess()

                    }
                })

        addSubscribe(subscription)
    }
    /**
     * 倒计时计算
     */
    fun countdown() {
        val count = 60L
        // interval emits 0 at once and then one value per second. take(61) stops after 0..60, and
        // map turns those into 60, 59, ... 0, which observeOn delivers on the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(count + 1)
                .map { aLong -> count - aLong }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // Registers the timer with addSubscribe, since subscribe with a plain
                        // Observer returns no disposable to pass on.
                        addSubscribe(d)

                    }
                    override fun onNext(aLong: Long) {
                        mView!!.countdown(aLong)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                    }

                    override fun onComplete() {
                        // Sends 0 once more after the last tick, which has already delivered 0.
                        mView!!.countdown(0)
                    }
                })
    }


}
