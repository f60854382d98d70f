package com.qs.zhandroid

import android.content.Intent
import android.widget.EditText
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.ui.activity.register.ChildChooseActivity
import com.qs.zhandroid.ui.activity.register.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LoginTest : AppTest() {

    private fun launcher(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return launch(intent)
    }

    @Test
    fun launcherShowsLoginAndChecksThePhoneBeforeSending() {
        val login = launcher()
        assertTrue(login.view<EditText>(R.id.et_phone).isShown)
        assertTrue(login.view<EditText>(R.id.et_password).isShown)
        login.type(R.id.et_phone, "1380000")
        login.type(R.id.et_password, "123456")
        login.tap(R.id.btn_login)
        assertEquals("请输入正确的手机号码", toast())
        assertEquals(0, server.requestCount())
    }

    @Test
    fun loginStoresTheSessionAndOpensMainForOneChild() {
        val main: MainActivity = loginAs("13800000001", "123456")
        val pref = main.sharedPref
        assertTrue(server.school().sessions.containsKey(pref.token))
        assertEquals("1", pref.chooseStudentId)
        assertEquals("101", pref.parentId)
        assertEquals(1, pref.single)
        assertFalse(server.lastQuery("user/parents/login").contains("password"))
    }

    @Test
    fun loginReadsAChildWhoseBirthdayIsNotRecorded() {
        synchronized(server.school()) { server.school().student(1).birthday = null }
        val main: MainActivity = loginAs("13800000001", "123456")
        assertEquals("1", main.sharedPref.chooseStudentId)
    }

    @Test
    fun loginOpensTheChildChoiceForSeveralChildren() {
        val choose: ChildChooseActivity = loginAs("13800000002", "abc123")
        assertEquals(2, choose.sharedPref.single)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.et_phone, "13800000001")
        login.type(R.id.et_password, "wrong")
        login.tap(R.id.btn_login)
        waitForToast("密码错误")
        assertTrue(!login.isFinishing)
    }
}
