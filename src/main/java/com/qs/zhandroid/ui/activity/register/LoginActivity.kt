/*
 * Handles phone-and-password login. Input is checked here, then sent to LoginPresenter, which
 * answers through the LoginView callback loginSuccess. That callback saves the session and the
 * first student into sharedPref, then opens the next screen. The other buttons open registration
 * or password recovery, and back exits the whole app.
 */
package com.qs.zhandroid.ui.activity.register

import android.view.View
import android.widget.EditText

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.App
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.presenter.LoginPresenter
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.view.LoginView

class LoginActivity : BaseActivity<LoginPresenter>(), LoginView {

    @BindView(R.id.et_phone)
    lateinit var etPhone: EditText

    @BindView(R.id.et_password)
    lateinit var etPassword: EditText

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initPresenter() {
        mPresenter = LoginPresenter(mContext)
    }

    override fun initData() {

    }

    /**
     * The checks run in order and stop at the first failure with a toast. The phone must pass
     * AppUtils.isPhone, then the password must be non-empty, and only then is the presenter
     * called.
     */
    private fun login() {

        if (!AppUtils.isPhone(etPhone.text.toString())) {
            "请输入正确的手机号码".toast()
            return
        }

        if (etPassword.text.isEmpty()) {
            "请输入密码".toast()
            return
        }

        mPresenter.login(etPhone.text.toString(), etPassword.text.toString())
    }

    /**
     * Needs appToken, appSecret, studentList and studentParentIds to be non-null, and both lists
     * to hold at least one entry. Entry 0 becomes the chosen student.
     */
    override fun loginSuccess(loginBean: LoginBean) {
        sharedPref.token = loginBean.appToken!!
        sharedPref.appSecret = loginBean.appSecret!!
        sharedPref.single = loginBean.isSingle
        sharedPref.parentId = loginBean.parentsId.toString()
        sharedPref.chooseStudentId = loginBean.studentList!![0].studentId.toString()
        sharedPref.chooseStudentHead = if (loginBean.studentList!![0].studentPortrait == null) {
            ""
        } else {
            loginBean.studentList!![0].studentPortrait!!
        }
        sharedPref.chooseStudentParentId = loginBean.studentParentIds!![0].toString()
        sharedPref.studentList = LoginBean.toJson(loginBean)
        // An isSingle of 1 goes straight to MainActivity. Any other value, for example 2, opens
        // ChildChooseActivity to pick a child.
        if (loginBean.isSingle == 1) {
            start(MainActivity::class.java)
        } else {
            start(ChildChooseActivity::class.java)
        }
        // Finishing takes the login screen off the back stack, so back from the next screen does
        // not return here.
        finish()
    }

    override fun onBackPressedSupport() {
        super.onBackPressed()
        // After the normal back handling, the app-wide exit is requested too.
        App.get().exitApp()
    }

    @OnClick(R.id.tv_register, R.id.tv_forget_password, R.id.btn_login)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login -> {
                login()
            }
            R.id.tv_forget_password -> {
                start(ForgetPasswordActivity::class.java)
            }
            R.id.tv_register -> {
                start(RegisterActivity::class.java)
            }
        }
    }

}
