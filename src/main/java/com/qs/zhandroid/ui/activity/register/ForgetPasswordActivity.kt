/*
 * Runs the verification-code step of password recovery. Tapping "get code" checks the phone number
 * locally and asks PasswordResetPresenter to send a code. When the send succeeds, the presenter's
 * countdown feeds ticks into countdown(), which locks the button until the count reaches 0. The
 * next button checks the phone and code and calls forgetPassword. On success,
 * PasswordResetActivity opens and this screen closes.
 */
package com.qs.zhandroid.ui.activity.register

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.presenter.PasswordResetPresenter
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.view.PasswordResetView

class ForgetPasswordActivity : BaseActivity<PasswordResetPresenter>(), PasswordResetView {

    override fun getLayoutId() = R.layout.activity_forget_password


    override fun initPresenter() {
        mPresenter = PasswordResetPresenter(mContext)
    }

    @BindView(R.id.et_phone)
    lateinit var etPhone: EditText
    @BindView(R.id.et_code)
    lateinit var etCode: EditText
    @BindView(R.id.tv_get_code)
    lateinit var sendCode: TextView

    override fun initData() {
    }

    override fun sendCodeSuccess() {
        "发送成功".toast()
        // The countdown starts only after the presenter reports a successful send, so a failed
        // send never locks the button.
        mPresenter.countdown()
    }

    // 0 means the countdown has finished and the code can be requested again
    @SuppressLint("SetTextI18n")
    override fun countdown(aLong: Long) {
        if (aLong == 0L) {
            sendCode.text = "获取"
            sendCode.isEnabled = true
        } else {
            // With 45 seconds left, for example, the label shows "45S" with a retry hint and the
            // button stays disabled.
            sendCode.text = "${aLong}S 重新获取"
            sendCode.isEnabled = false
        }
    }

    override fun resetPwdSuccess() {
      start(PasswordResetActivity::class.java)
        // Finishing here means pressing back on the reset screen does not return to this step.
        finish()
    }

    private fun getCode(phone: String) {
        // The number is validated before any request is made, so an invalid phone only shows a
        // toast.
        if (!AppUtils.isPhone(phone)) {
            "请输入正确的手机号".toast()
        } else {
            mPresenter.sendCode(phone)
        }
    }

    private fun next(phone: String) {
        if (!AppUtils.isPhone(phone)) {
            "请输入正确的手机号".toast()
        } else if (etCode.text.isEmpty()) {
            "请输入验证码".toast()
        } else {
            mPresenter.forgetPassword(phone, etCode.text.toString())
        }
    }

    @OnClick(R.id.tv_get_code, R.id.btn_next, R.id.iv_back)
    fun onClick(v: View) {
        // The phone is read once for every click, and the back branch simply ignores it.
        val phone = etPhone.text.toString()
        when (v.id) {
            R.id.tv_get_code -> getCode(phone)
            R.id.btn_next -> next(phone)
            R.id.iv_back -> finish()
        }
    }

}
