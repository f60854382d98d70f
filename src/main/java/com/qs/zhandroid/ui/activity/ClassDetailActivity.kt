/*
 * Sets up the class detail screen with its layout and a ClassDetailPresenter, while initData loads
 * no data and binds no views.
 */
package com.qs.zhandroid.ui.activity

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.presenter.ClassDetailPresenter
import com.qs.zhandroid.view.ClassDetailView

class ClassDetailActivity:BaseActivity<ClassDetailPresenter>(),ClassDetailView{

    override fun getLayoutId(): Int = R.layout.activity_class_detail

    override fun initPresenter() {
        mPresenter = ClassDetailPresenter(mContext)
    }

    override fun initData() {

    }


}
