/*
 * First step of a password change: the user enters the old password, PasswordPresenter checks it,
 * and setPasswordSuccess moves on to PasswordNewActivity.
 */
package com.qs.zhandroid.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.presenter.PasswordPresenter
import com.qs.zhandroid.view.PasswordView

/**
 * 密码修改
 */
class PasswordChangeActivity : BaseActivity<PasswordPresenter>(), PasswordView {
    override fun getLayoutId(): Int {
        return R.layout.activity_password_change
    }

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    @BindView(R.id.et_password)
    lateinit var etPassword: EditText

    override fun initPresenter() {
        mPresenter = PasswordPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "密码修改"
    }

    override fun setPasswordSuccess() {
        start(this, PasswordNewActivity::class.java)
        // Finishing removes this step from the back stack, so going back from the new-password
        // screen does not return here.
        finish()
    }

    @OnClick(R.id.iv_back, R.id.btn_next)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back    //返回
            -> finish()
            R.id.btn_next   //下一步
            -> if (etPassword.text.length == 0) {
                toast("请输入旧密码")
            } else {
                mPresenter.getOldPassword(etPassword.text.toString())
            }
        }
    }
}
