/*
 * Handles the first registration step: checking the phone number, sending a verification code with
 * a countdown on the button, and submitting the phone and code. Input is validated here before any
 * presenter call. On success it stores the child-link count, the serialized list and the parent id
 * in shared preferences. It then hands over to Register2Activity, which works through the list
 * using that count.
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
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.RegisterData
import com.qs.zhandroid.presenter.RegisterPresenter
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.view.RegisterView

class RegisterActivity : BaseActivity<RegisterPresenter>(),RegisterView{

    @BindView(R.id.et_phone)
    lateinit var etPhone : EditText

    @BindView(R.id.tv_get_code)
    lateinit var sendCode : TextView

    @BindView(R.id.et_code)
    lateinit var etCode : EditText

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initPresenter() {
        mPresenter = RegisterPresenter(mContext)
    }

    override fun initData() {

    }

    override fun registerSuccess(registerData: RegisterData) {
        // Seeds the count that Register2Activity lowers each round, so each entry in the list gets
        // one pass.
        getSharedPref().setNumber = registerData.list!!.size
        getSharedPref().studentList = RegisterData.toJson(registerData)
        getSharedPref().parentId = registerData.parentId.toString()

        start(Register2Activity::class.java)
        finish()
    }

    override fun sendCodeSuccess() {
        "发送成功".toast()
        mPresenter.countdown() //开始倒计时
    }

    @SuppressLint("SetTextI18n")
    override fun countdown(aLong: Long) {
        // Each tick shows the remaining seconds and keeps the button disabled; 0 restores the
        // label and enables it again.
        if(aLong == 0L){
            sendCode.text = "获取"
            sendCode.isEnabled = true
        }else{
            sendCode.text = "${aLong}S 重新获取"
            sendCode.isEnabled = false
        }
    }

    private fun getCode(phone: String){
        if(!AppUtils.isPhone(phone)){
            "请输入正确的手机号".toast()
        }else{
            mPresenter.sendCode(phone)
        }
    }

    /**
     * The phone format is checked first, then that a code was entered; only when both pass does
     * the presenter get called.
     */
    private fun register(phone: String){
        if(!AppUtils.isPhone(phone)){
            "请输入正确的手机号".toast()
        }else{
            if(etCode.text.isEmpty()){
                "请输入验证码".toast()
            }else{
                mPresenter.register(phone,etCode.text.toString())
            }
        }
    }

    @OnClick(R.id.tv_get_code,R.id.btn_next,R.id.tv_go_login)
    fun onClick(v: View) {
        // The phone text is read on every click, including the one that only closes the screen.
        val phone = etPhone.text.toString()
        when (v.id) {
            R.id.tv_get_code -> getCode(phone)
            R.id.btn_next -> register(phone)
            R.id.tv_go_login -> finish()
        }
    }
}
