/*
 * Lets the user pick a new password after recovery. Both fields are checked here, then
 * PasswordResetPresenter gets the password, its repeat and the parent id read from sharedPref in
 * initData. On resetPwdSuccess the screen opens LoginActivity and closes itself.
 */
package com.qs.zhandroid.ui.activity.register

import android.view.View
import android.widget.EditText

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.presenter.PasswordResetPresenter
import com.qs.zhandroid.view.PasswordResetView

class PasswordResetActivity : BaseActivity<PasswordResetPresenter>(), PasswordResetView {

    @BindView(R.id.et_password)
    lateinit var etPassword: EditText

    @BindView(R.id.et_password_repeat)
    lateinit var etPasswordRepeat: EditText

    /**
     * Assigned in initData, so it must not be read before initData has run.
     */
    private lateinit var mParentId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_password_reset
    }

    override fun initPresenter() {
        mPresenter = PasswordResetPresenter(mContext)
    }

    /**
     * Reads the parent id stored when ForgetPasswordActivity's code was checked.
     */
    override fun initData() {
        mParentId = sharedPref.parentId
    }

    override fun sendCodeSuccess() {
        "发送成功".toast()
    }

    override fun countdown(aLong: Long) {

    }

    override fun resetPwdSuccess() {
        "重置密码成功".toast()
        start(LoginActivity::class.java)
        // Closing this screen keeps it off the back stack once login is shown.
        finish()
    }

    /**
     * Validation stops at the first failure with a toast. An empty password blocks the request,
     * and so does any mismatch with the repeat field, for example abc against abd.
     */
    private fun resetPwd() {
        if (etPassword.text.isEmpty()) {
            "请输入密码".toast()
            return
        }

        val etPasswordTwo = etPasswordRepeat.text.toString()
        if (etPasswordTwo != etPassword.text.toString()) {
            "输入的密码不一致".toast()
            return
        }

        mPresenter.resetPassword(etPassword.text.toString(), etPasswordRepeat.text.toString(), mParentId)
    }

    @OnClick(R.id.iv_back, R.id.btn_sure)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_sure -> {
                resetPwd()
            }
        }
    }


}
