/*
 * Holds what a presenter shares across its requests: the attached view, the subscriptions added
 * with addSubscribe and one loading dialog. The view is null after detachView. detachView clears
 * all three, so a request still running when the screen goes away is disposed and does not call
 * back into it. mergeHeader builds the request headers from the stored token and app secret plus
 * fixed ApiConfig values. It also adds an MD5 of those values joined with "~|~".
 */
package com.qs.zhandroid.base

import android.app.ProgressDialog
import android.content.Context
import com.qs.zhandroid.App
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.model.http.ApiConfig
import com.qs.zhandroid.utils.AppUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the presenters: holds the view, the request subscriptions and the loading dialog.
 */
open class BasePresenter<V : BaseView> {

    var mView: V? = null
    private val mCompositeDisposable = CompositeDisposable()
    private var loadingDialog: ProgressDialog? = null

    fun attachView(view: V) {
        mView = view
    }

    fun detachView() {
        mView = null
        // clear disposes the current subscriptions but leaves the container usable, so the
        // presenter can be attached and subscribe again.
        mCompositeDisposable.clear()
        dismissLoading()
    }

    open fun onCreate() {}

    fun addSubscribe(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    fun showLoading(context: Context) {
        // Any earlier dialog is dismissed first, so at most one is held at a time.
        dismissLoading()
        loadingDialog = ProgressDialog(context).apply {
            setMessage("加载中...")
            show()
        }
    }

    /**
     * Does nothing when no dialog is showing.
     */
    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * The headers of every request; authVerification signs the same string as ApiConfig.getUrl.
     */
    fun mergeHeader(): Map<String, String> {
        val token = App.get().getSharedPref().token
        val secret = App.get().getSharedPref().appSecret
        val verfi = "${ApiConfig.HEADER_APP_NAME}~|~${ApiConfig.HEADER_APP_VERSION_VALUE}~|~$token~|~$secret~|~${ApiConfig.HEADER_APP_TEST_TIME}~|~${ApiConfig.HEAD_SCHOOL_ID_VALUE}"
        return mapOf(ApiConfig.HEADER_APP_TOKEN_KEY to token,
                ApiConfig.HEADER_APP_SECRET to secret,
                ApiConfig.HEADER_APP_VERSION_KEY to ApiConfig.HEADER_APP_VERSION_VALUE,
                ApiConfig.HEADER_CHANNELLD_KEY to ApiConfig.HEADER_CHANNELLD_VALUE,
                ApiConfig.HEADER_OPERATE_TIME to ApiConfig.HEADER_APP_TEST_TIME,
                ApiConfig.HEAD_SCHOOL_ID to ApiConfig.HEAD_SCHOOL_ID_VALUE,
                ApiConfig.HEADER_AUTH_VERIFICATION to AppUtils.MD5(verfi))
    }
}
