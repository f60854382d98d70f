/*
 * Last step of registration, where the user types a password twice. After an empty check and an
 * equality check, PasswordSetPresenter gets the parent id from sharedPref and both entries.
 * setPasswordSuccess shows a toast and opens LoginActivity.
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
import com.qs.zhandroid.presenter.PasswordSetPresenter
import com.qs.zhandroid.view.PasswordSetView

class PasswordSetActivity : BaseActivity<PasswordSetPresenter>(), PasswordSetView {

    @BindView(R.id.et_password)
    lateinit var etPassword: EditText

    @BindView(R.id.et_password_repeat)
    lateinit var etPasswordRepeat: EditText

    private lateinit var mParentId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_password_set
    }

    override fun initPresenter() {
        mPresenter = PasswordSetPresenter(mContext)
    }

    override fun initData() {
        mParentId = sharedPref.parentId
    }

    override fun setPasswordSuccess() {
        "注册成功".toast()
        start(LoginActivity::class.java)

    }

    /**
     * Only a non-empty password whose repeat matches exactly reaches the presenter. Otherwise a
     * toast is shown and nothing is sent.
     */
    private fun register() {
        if (etPassword.text.isEmpty()) {
            "请输入密码".toast()
            return
        }

        val etPasswordTwo = etPasswordRepeat.text.toString()
        if (etPasswordTwo != etPassword.text.toString()) {
            "输入的密码不一致".toast()
            return
        }

        // Here the parent id comes first in the arguments, unlike the reset screen, where the
        // password comes first.
        mPresenter.setPassword(mParentId, etPassword.text.toString(), etPasswordRepeat.text.toString())
    }

    @OnClick(R.id.btn_success)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btn_success -> {
                register()
            }
        }
    }

}
