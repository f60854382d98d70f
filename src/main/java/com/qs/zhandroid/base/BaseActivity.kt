package com.qs.zhandroid.base

import com.qs.zhandroid.extension.toast

/**
 * Base of the screens with a presenter: creates it and attaches the view before initData.
 */
abstract class BaseActivity<P : BasePresenter<*>> : SimpleActivity(), BaseView {

    lateinit var mPresenter: P

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated() {
        // Runs from SimpleActivity.onCreate before initData, so initData can use an attached
        // mPresenter.
        initPresenter()
        (mPresenter as BasePresenter<BaseView>).attachView(this)
        mPresenter.onCreate()
    }

    override fun onDestroy() {
        // Detaching first drops pending requests, so none call back into a destroyed screen.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showErrorMsg(msg: String) {
        toast(msg)
    }

    abstract fun initPresenter()
}
