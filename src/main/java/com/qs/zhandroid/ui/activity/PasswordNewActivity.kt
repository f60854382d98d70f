/*
 * Lets the user enter a new password twice and checks it on the screen before passing it to
 * PasswordPresenter. The presenter reports back through setPasswordSuccess from PasswordView, and
 * the screen then logs the user out. Logging out means calling ParkUtil.clean, closing every open
 * activity through App, and opening LoginActivity.
 */
package com.qs.zhandroid.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.App
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.presenter.PasswordPresenter
import com.qs.zhandroid.ui.activity.register.LoginActivity
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.PasswordView

class PasswordNewActivity : BaseActivity<PasswordPresenter>(), PasswordView {

    @BindView(R.id.et_password)
    lateinit var etPassword : EditText

    @BindView(R.id.et_password_repeat)
    lateinit var etPasswordRepeat : EditText

    @BindView(R.id.tv_title)
    lateinit var tvTitle : TextView

    override fun getLayoutId(): Int =R.layout.activity_password_new

    override fun initPresenter() {
        mPresenter= PasswordPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text="密码修改"
    }

    /**
     * Order matters here: finishAllActivity runs before start, so LoginActivity is launched after
     * the existing activities have been told to finish.
     */
    override fun setPasswordSuccess() {
        "密码修改成功,请重新登录".toast()
        ParkUtil.clean(mContext)
        App.get().finishAllActivity()
        start(LoginActivity::class.java)
    }

    private fun resetPwd(){
        // Only the first field is checked for emptiness. If it holds text, the equality test below
        // rejects an empty repeat field, so both fields hold text by the time setPassword is
        // called.
        if (etPassword.text.isEmpty()) {
            "请输入密码".toast()
            return
        }
        val textRepeatString=etPasswordRepeat.text.toString()
        // Passwords are compared as exact strings, so "abc" and "abc " count as different.
        if (textRepeatString!=etPassword.text.toString()) {
            "输入的密码不一致".toast()
            return
        }
        // Both arguments are equal at this point, because the check above returned early
        // otherwise.
        mPresenter.setPassword(etPassword.text.toString(),etPasswordRepeat.text.toString())

    }

    @OnClick(R.id.btn_next,R.id.iv_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.btn_next -> resetPwd()
        }
    }
}
