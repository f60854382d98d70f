/*
 * Drives the account screens end to end under Robolectric against the server field's school data.
 * The flows are registering with a code and setting each child's relation, resetting a forgotten
 * password, choosing a child across the four tabs, changing the portrait, changing the password,
 * and rejecting empty or mismatched input before any request. Each test acts through tap, type and
 * next, and waits with waitFor and waitForToast. It checks both the screens and the server's
 * stored school data, which it reads while holding the lock on server.school().
 */
package com.qs.zhandroid

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.ui.activity.PasswordChangeActivity
import com.qs.zhandroid.ui.activity.PasswordNewActivity
import com.qs.zhandroid.ui.activity.SettingActivity
import com.qs.zhandroid.ui.activity.register.ChildChooseActivity
import com.qs.zhandroid.ui.activity.register.ForgetPasswordActivity
import com.qs.zhandroid.ui.activity.register.LoginActivity
import com.qs.zhandroid.ui.activity.register.PasswordResetActivity
import com.qs.zhandroid.ui.activity.register.PasswordSetActivity
import com.qs.zhandroid.ui.activity.register.Register2Activity
import com.qs.zhandroid.ui.activity.register.RegisterActivity
import com.qs.zhandroid.ui.fragment.BlackboardFragment
import com.qs.zhandroid.ui.fragment.MyFragment
import com.qs.zhandroid.ui.fragment.SchoolFragment
import com.qs.zhandroid.ui.fragment.ServiceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class AccountTest : AppTest() {

    /** Answers the picker the screen opened with a small PNG from the app's cache. */
    private fun pickPicture(activity: Activity) {
        // Writes a 4×4 PNG to the cache directory; its file URI becomes the picker's result.
        val png = File(activity.cacheDir, "head.png")
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picker = nextIntent()
        // The screen must have opened the picker with ACTION_GET_CONTENT, or the test fails here.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }

    private fun Fragment.tap(id: Int) = tap(view!!.findViewById<View>(id))

    /** Opens the tab's head-picture dialog, checks it marks the chosen child, and picks [name]. */
    private fun Fragment.chooseChild(name: String, chosen: String) {
        tap(R.id.iv_head)
        val rows = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.layout)
        // Maps each dialog row by the name it shows; the chosen child's row has no tv_choose view,
        // which the asserts below check.
        val byName = (0 until rows.childCount).map { rows.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(setOf(name, chosen), byName.keys)
        assertNull(byName.getValue(chosen).findViewById<View>(R.id.tv_choose))
        tap(byName.getValue(name).findViewById<View>(R.id.tv_choose))
        settle()
    }

    /**
     * Each read holds the lock on the school object, the same lock the other server checks in this
     * test take.
     */
    private fun relation(id: Int) = synchronized(server.school()) { server.school().relation(id).let { it.relationId to it.relationDes } }

    private fun password(parentId: Int) = synchronized(server.school()) { server.school().parent(parentId).password }

    @Test
    fun registerSetsEachChildsRelationThenThePasswordLogsIn() {
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.tv_register)
        val register: RegisterActivity = next()
        register.type(R.id.et_phone, "13800000003")
        register.tap(R.id.tv_get_code)
        waitForToast("发送成功")
        waitFor { register.view<TextView>(R.id.tv_get_code).text.endsWith("S 重新获取") }
        assertFalse(register.view<TextView>(R.id.tv_get_code).isEnabled)
        register.type(R.id.et_code, server.lastCode("13800000003")!!)
        register.tap(R.id.btn_next)
        waitFor { register.isFinishing }

        // The block's tap happens while io is held; io.triggerActions then lets the queued work
        // run.
        val first = withIoHeld { io ->
            // A tap on next before the children list has come sends nothing.
            next<Register2Activity>().also { it.tap(R.id.btn_next); io.triggerActions() }
        }
        waitFor { first.view<TextView>(R.id.tv_name).text == "欢迎您！刘洋家长" }
        first.tap(R.id.rb_mother)
        first.tap(R.id.iv_img)
        pickPicture(first)
        first.tap(R.id.btn_next)
        waitFor { first.isFinishing }
        // The first child, 505, gets relation 2 from rb_mother; the second, 506, stays at 0 with
        // empty text until its own screen.
        assertEquals(2 to "妈妈", relation(505))
        assertEquals(0 to "", relation(506))

        val second: Register2Activity = next()
        waitFor { second.view<TextView>(R.id.tv_name).text == "欢迎您！刘洋家长" }
        second.tap(R.id.rb_other)
        assertTrue(second.view<EditText>(R.id.et_name).isShown)
        second.tap(R.id.btn_next)
        // rb_other shows et_name; while it is empty, next is refused with a toast and the screen
        // stays open.
        assertEquals("请选择关系", toast())
        second.type(R.id.et_name, "舅舅")
        second.tap(R.id.btn_next)
        waitFor { second.isFinishing }
        // The free-text relation is stored with id 0, and the first child's choice is unchanged.
        assertEquals(0 to "舅舅", relation(506))
        assertEquals(2 to "妈妈", relation(505))

        val set: PasswordSetActivity = next()
        set.type(R.id.et_password, "new333")
        set.type(R.id.et_password_repeat, "new333")
        set.tap(R.id.btn_success)
        waitForToast("注册成功")
        assertEquals("new333", password(103))
        // Only the first screen picked a picture, and the parent's portrait is now stored under
        // files/.
        synchronized(server.school()) { assertTrue(server.school().parent(103).portrait.startsWith("files/")) }
        // After registration, the next screen started is login; loginAs then leads to the child
        // choice screen.
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
        val choose: ChildChooseActivity = loginAs("13800000003", "new333")
        waitFor { choose.view<TextView>(R.id.tv_name2).text == "刘一帆" }
    }

    @Test
    fun forgottenPasswordAfterLogoutResetsTheParentWhoseCodeWasChecked() {
        val main: MainActivity = loginAs("13800000001", "123456")
        // Logging out from the My tab opens login, where the forgotten-password flow starts.
        main.tab<MyFragment>(3).tap(R.id.ll_login_out)
        val login: LoginActivity = next()
        login.tap(R.id.tv_forget_password)
        val forget: ForgetPasswordActivity = next()
        forget.type(R.id.et_phone, "13800000004")
        forget.tap(R.id.tv_get_code)
        waitForToast("发送成功")
        forget.type(R.id.et_code, server.lastCode("13800000004")!!)
        forget.tap(R.id.btn_next)
        waitFor { forget.isFinishing }
        val reset: PasswordResetActivity = next()
        reset.type(R.id.et_password, "reset44")
        reset.type(R.id.et_password_repeat, "reset44")
        reset.tap(R.id.btn_sure)
        waitForToast("重置密码成功")
        assertTrue(reset.isFinishing)
        // Parent 104, whose phone received the checked code, gets the new password.
        assertEquals("reset44", password(104))
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
        loginAs<MainActivity>("13800000004", "reset44")
    }

    @Test
    fun chosenChildIsUsedByTheTabsAndTheirHeadDialogs() {
        loginAs<ChildChooseActivity>("13800000002", "abc123")
        val choose = withIoHeld { io ->
            // A child tapped before the list has come opens nothing.
            launch(ChildChooseActivity::class.java).also { it.tap(R.id.layout2); io.triggerActions() }
        }
        assertNull(shadowOf(choose.application).nextStartedActivity)
        waitFor { texts(choose.window.decorView).containsAll(listOf("张小雨", "小一班", "张小雪", "中二班")) }
        choose.tap(R.id.layout2)
        val main: MainActivity = next()
        settle()
        val school = main.tab<SchoolFragment>(0)
        waitFor { "音乐律动课" in texts(school.flContain) }

        school.chooseChild("张小雨", chosen = "张小雪")
        waitFor { "户外游戏时光" in texts(school.flContain) }
        // Choosing a child stores both chooseStudentId and chooseStudentParentId in the shared
        // preferences.
        assertEquals("2" to "503", main.sharedPref.chooseStudentId to main.sharedPref.chooseStudentParentId)

        val board = main.tab<BlackboardFragment>(1)
        waitFor { board.recyclerView.rows().any { "丢手绢" in it } }
        board.chooseChild("张小雪", chosen = "张小雨")
        waitFor { board.recyclerView.rows().any { "小星星" in it } }
        // The rows are replaced, not appended: the other child's posts are gone.
        assertFalse(board.recyclerView.rows().any { "丢手绢" in it })
        assertEquals("3" to "504", main.sharedPref.chooseStudentId to main.sharedPref.chooseStudentParentId)

        main.tab<ServiceFragment>(2).chooseChild("张小雨", chosen = "张小雪")
        val my = main.tab<MyFragment>(3)
        // The My tab's name line combines the child's name and the relation.
        waitFor { my.tvName.text == "张小雨 de 爸爸" }
        assertEquals("2" to "503", main.sharedPref.chooseStudentId to main.sharedPref.chooseStudentParentId)
    }

    @Test
    fun settingsShowAndChangeThePortraitAndOpenPasswordChange() {
        val main: MainActivity = loginAs("13800000001", "123456")
        val my = main.tab<MyFragment>(3)
        waitFor { my.tvName.text == "王小明 de 妈妈" }
        my.tap(R.id.ll_setting)
        val intent = nextIntent()
        // The My tab passes the portrait URL under "pic", which SettingActivity shows first.
        assertEquals(server.baseUrl() + "img/parent-101.png", intent.getStringExtra("pic"))
        // Launched from the captured intent, so its "pic" extra reaches initData.
        val setting: SettingActivity = launch(intent)
        setting.tap(R.id.ll_head)
        pickPicture(setting)
        val portrait = { synchronized(server.school()) { server.school().parent(101).portrait } }
        waitFor { portrait().startsWith("files/") }
        settle()
        my.tap(R.id.ll_setting)
        // After settle the My tab has reloaded, so the extra now carries the new portrait path.
        assertEquals(server.baseUrl() + portrait(), nextIntent().getStringExtra("pic"))
        setting.tap(R.id.ll_password)
        assertEquals(PasswordChangeActivity::class.java.name, nextIntent().component!!.className)
    }

    @Test
    fun changedPasswordLogsInAndTheOldOneNoLonger() {
        val main: MainActivity = loginAs("13800000001", "123456")
        val change = launch(PasswordChangeActivity::class.java)
        change.type(R.id.et_password, "123456")
        change.tap(R.id.btn_next)
        waitFor { change.isFinishing }
        val new: PasswordNewActivity = next()
        new.type(R.id.et_password, "changed9")
        new.type(R.id.et_password_repeat, "changed9")
        new.tap(R.id.btn_next)
        waitForToast("密码修改成功,请重新登录")
        assertTrue(main.isFinishing && new.isFinishing)
        // After the change the stored token is the string "null".
        assertEquals("null", main.sharedPref.token)
        val login: LoginActivity = next()
        login.type(R.id.et_phone, "13800000001")
        login.type(R.id.et_password, "123456")
        login.tap(R.id.btn_login)
        // The old password is refused with a toast, and only the new one leads to MainActivity.
        waitForToast("密码错误")
        loginAs<MainActivity>("13800000001", "changed9")
    }

    @Test
    fun emptyCodeEmptyOrDifferingPasswordsStopBeforeSending() {
        val register = launch(RegisterActivity::class.java)
        register.type(R.id.et_phone, "13800000003")
        register.tap(R.id.btn_next)
        assertEquals("请输入验证码", toast())
        val set = launch(PasswordSetActivity::class.java)
        set.tap(R.id.btn_success)
        assertEquals("请输入密码", toast())
        val reset = launch(PasswordResetActivity::class.java)
        reset.type(R.id.et_password, "abc123")
        reset.type(R.id.et_password_repeat, "abc124")
        reset.tap(R.id.btn_sure)
        assertEquals("输入的密码不一致", toast())
        val change = launch(PasswordChangeActivity::class.java)
        change.tap(R.id.btn_next)
        assertEquals("请输入旧密码", toast())
        // Each of these checks stops on the screen, so the server has received no request at all.
        assertEquals(0, server.requestCount())
    }
}
