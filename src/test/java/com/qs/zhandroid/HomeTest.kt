/*
 * Drives the main screen and its four tabs after logging in as one parent. It covers the tab
 * titles and school badge, the update dialog, the school card's day stepping and refresh, the
 * notices and meals pages, the service shortcuts, the profile tab with logout, the payment page's
 * JavaScript bridge, and losing the session on the server. The helpers read a fragment's views by
 * id, step the card by one day and wait for its date to change, and wait for an AlertDialog to
 * show. Several tests edit server.school() under its lock to give the screens a chosen state.
 */
package com.qs.zhandroid

import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.model.http.ApiConfig
import com.qs.zhandroid.ui.activity.BlackboardSummaryActivity
import com.qs.zhandroid.ui.activity.ClassDetailActivity
import com.qs.zhandroid.ui.activity.ClassPhotoActivity
import com.qs.zhandroid.ui.activity.LeaveActivity
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.ui.activity.NewsActivity
import com.qs.zhandroid.ui.activity.SchoolMsgActivity
import com.qs.zhandroid.ui.activity.SettingActivity
import com.qs.zhandroid.ui.activity.TodayFoodActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.ui.activity.WeekFoodActivity
import com.qs.zhandroid.ui.activity.register.LoginActivity
import com.qs.zhandroid.ui.fragment.MyFragment
import com.qs.zhandroid.ui.fragment.SchoolFragment
import com.qs.zhandroid.ui.fragment.ServiceFragment
import com.qs.zhandroid.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import schoolserver.School
import java.time.LocalDate

class HomeTest : AppTest() {

    /**
     * Returns the MainActivity that a successful login opens, with its first replies already in.
     */
    private fun main(): MainActivity = loginAs("13800000001", "123456")

    /**
     * Fails with a null-pointer exception if the fragment has no view yet.
     */
    private fun Fragment.find(id: Int): View = view!!.findViewById(id)

    private fun Fragment.text(id: Int) = (find(id) as TextView).text.toString()

    /** The class name of the activity the app asked for last. */
    private fun started(): String = nextIntent().component!!.className

    /**
     * Returns tab 0 once its card container holds one card view.
     */
    private fun school(main: MainActivity): SchoolFragment =
            main.tab<SchoolFragment>(0).also { s -> waitFor { s.flContain.childCount == 1 } }

    /** Taps a day arrow of the card and waits for the other day's card. */
    private fun SchoolFragment.step(arrow: Int) {
        // Keeps the current date so the wait ends only after the card for the other day is bound.
        val day = text(R.id.tv_date)
        tap(find(arrow))
        waitFor { text(R.id.tv_date) != day }
    }

    /** Steps back to the nearest study day (its card has the payment row). */
    private fun SchoolFragment.studyDay() {
        // Steps back one day at a time until the card has the payment row. Weekend cards have no
        // payment row, so this stops on the nearest weekday.
        while (flContain.findViewById<View>(R.id.layout_pay) == null) step(R.id.iv_left)
    }

    private fun alert(): AlertDialog {
        // Waits for the newest dialog to be an AlertDialog that is showing, then returns it.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun mainShowsFourTabsTheSchoolBadgeAndExitsOnTheSecondBack() {
        val main = main()
        // Each tab is a custom view with its own title, icon and count badge.
        val tabs = (0 until 4).map { main.tabLayout.getTabAt(it)!!.customView!! }
        assertEquals(listOf("校园", "小黑板", "服务", "我"), tabs.map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        assertTrue(tabs.all { it.findViewById<ImageView>(R.id.iv_icon).drawable != null })
        // today's card: 1 post + 7 unread notices of the week + 1 unpaid fee
        val badges = tabs.map { it.findViewById<TextView>(R.id.tv_count) }
        // Only the school tab's badge is visible.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), badges.map { it.visibility })
        assertEquals("9", badges[0].text.toString())

        // The first back press only shows a warning toast; the second finishes the activity.
        main.onBackPressed()
        assertEquals("再按一次退出", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun anOlderVersionOffersTheUpdateAndBelowTheMinimumForcesIt() {
        main()
        // Once the latest version is raised to 1.1, the next MainActivity launch offers the
        // update. Its cancel button shows and closes the dialog.
        synchronized(server.school()) { server.school().version.latest = "1.1" }
        val offer = launch(MainActivity::class.java).let { alert() }
        assertEquals("1. 新增班级相册\n2. 修复已知问题", offer.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        tap(offer.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertFalse(offer.isShowing)

        // Raising the minimum supported version makes the update forced: there is no cancel button
        // and back does not close the dialog. Confirming opens the download page at baseUrl +
        // download/app.
        synchronized(server.school()) { server.school().version.minSupported = "1.1" }
        val forced = launch(MainActivity::class.java).let { alert() }
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        forced.onBackPressed()
        assertTrue(forced.isShowing)
        tap(forced.getButton(DialogInterface.BUTTON_POSITIVE))
        val web = nextIntent()
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(server.baseUrl() + "download/app", web.getStringExtra("url"))
    }

    @Test
    fun schoolCardStepsDaysRefreshesAndOpensItsPages() {
        val school = school(main())
        // The banner's first child is its ViewPager, with 3 pages.
        assertEquals(3, (school.banner.getChildAt(0) as ViewPager).adapter!!.count)
        val now = System.currentTimeMillis()
        assertEquals(AppUtils.getYearMonthDay(now), school.text(R.id.tv_date))
        // Saturday and Sunday (dayOfWeek 6 or 7) have no payment row; the other days do.
        assertEquals(LocalDate.now().dayOfWeek.value >= 6, school.flContain.findViewById<View>(R.id.layout_pay) == null)
        assertEquals(listOf("1", "7"), listOf(school.text(R.id.tv_blackboard_count), school.text(R.id.tv_msg_count)))
        // Stepping right then left returns to today; the right step is checked against dateAdd of
        // the same instant.
        school.step(R.id.iv_right)
        assertEquals(AppUtils.dateAdd(now), school.text(R.id.tv_date))
        school.step(R.id.iv_left)
        assertEquals(AppUtils.getYearMonthDay(now), school.text(R.id.tv_date))

        school.studyDay()
        val day = school.text(R.id.tv_date)
        assertEquals("您有1笔费用待缴纳", school.text(R.id.tv_pay_msg))
        // After every payment is marked paid, pulling the list fetches the same day again: the
        // message changes and the date stays the same.
        synchronized(server.school()) { server.school().payments.forEach { it.paid = true } }
        school.refresh.pull()
        waitFor { school.text(R.id.tv_pay_msg) == "暂无待缴费用" }
        assertEquals(day, school.text(R.id.tv_date))

        // Each card shortcut opens its own activity. Payment instead opens WebActivity at the
        // campus pay url with the student id added.
        tap(school.find(R.id.iv_news))
        assertEquals(NewsActivity::class.java.name, started())
        tap(school.find(R.id.layout_food))
        assertEquals(TodayFoodActivity::class.java.name, started())
        tap(school.find(R.id.layout_school))
        assertEquals(SchoolMsgActivity::class.java.name, started())
        tap(school.find(R.id.layout_blackBoard))
        assertEquals(BlackboardSummaryActivity::class.java.name, started())
        tap(school.find(R.id.layout_pay))
        val pay = nextIntent()
        assertEquals(WebActivity::class.java.name, pay.component!!.className)
        assertEquals(ApiConfig.getUrl(ApiConfig.URL_CAMPUS_PAY) + "&studentId=1", pay.getStringExtra("url"))
        assertEquals("校园缴费", pay.getStringExtra("title"))
    }

    @Test
    fun schoolNoticesPageOnceShowUnreadMarksAndATapReadsOne() {
        val school = school(main())
        tap(school.find(R.id.layout_school))
        val notices: SchoolMsgActivity = next()
        // The list has items beyond a single row.
        waitFor { notices.recyclerView.adapter!!.itemCount > 1 }
        // 11 notices in the last 7 days, 10 a page: the list asks for page 2 once the end shows
        waitFor { notices.recyclerView.rows().last() == "没有更多了" }
        // Drops the final no-more row. Each row's text starts with the title, up to the first
        // space.
        val rows = notices.recyclerView.rows().dropLast(1)
        val names = listOf("本周五下午停课通知", "下周食谱已更新", "请带水杯", "春游报名开始", "校车路线调整", "安全教育周",
                "家长会通知", "体检安排", "缴费提醒", "清明节放假安排", "亲子阅读月")
        assertEquals(names, rows.map { it.substringBefore(" ") })
        val unread = { i: Int -> notices.recyclerView.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.tv_count).isShown }
        // the parent had read 春游报名开始, 安全教育周, 家长会通知 and 清明节放假安排
        assertEquals(listOf(true, true, true, false, true, false, false, true, true, false, true), (0 until 11).map(unread))

        // Tapping notice 2001 opens its detail url. Laying the list out again shows that its
        // unread mark is gone.
        notices.recyclerView.tapRow(0)
        val detail = nextIntent()
        assertEquals(ApiConfig.getUrl(ApiConfig.URL_INFO_DETAIL) + "&notifyId=2001", detail.getStringExtra("url"))
        assertEquals("通知详情", detail.getStringExtra("title"))
        notices.recyclerView.rows()
        assertFalse(unread(0))
    }

    @Test
    fun mealsOpenOnTodayStepWithTheArrowsAndShowTheWeek() {
        // this week's menu dated from two days ago to two days ahead, so today is its third day
        synchronized(server.school()) {
            server.school().menus.first { it.weekOffset == 0 }.days.forEachIndexed { i, d -> d.date = School.startOfDay(LocalDate.now().plusDays(i - 2L)) }
        }
        val school = school(main())
        // Steps to a day whose card has the payment row before tapping the food card.
        school.studyDay()
        tap(school.find(R.id.layout_food))
        val meals: TodayFoodActivity = next()
        waitFor { meals.mViewPager.adapter != null }
        val day = { d: Long -> AppUtils.getMonthDayWeek(School.startOfDay(LocalDate.now().plusDays(d))) }
        // The pager opens on page 2, which is today, and each arrow moves one page and changes the
        // date.
        assertEquals(2, meals.mViewPager.currentItem)
        assertEquals(day(0), meals.view<TextView>(R.id.tv_date).text.toString())
        meals.tap(R.id.iv_left)
        assertEquals(1, meals.mViewPager.currentItem)
        assertEquals(day(-1), meals.view<TextView>(R.id.tv_date).text.toString())
        meals.tap(R.id.iv_right)
        assertEquals(day(0), meals.view<TextView>(R.id.tv_date).text.toString())

        // The check button opens the week's menu, which shows 5 rows.
        tap(meals.mViewPager.getChildAt(0).findViewById<View>(R.id.btn_check))
        val week: WeekFoodActivity = next()
        waitFor { week.recyclerView.adapter!!.itemCount == 5 }
        assertTrue(week.recyclerView.rows()[0].contains("香菇鸡肉粥"))
    }

    @Test
    fun serviceShortcutsOpenTheirPagesAndTheChildDialog() {
        // Each shortcut of the service tab opens its own activity.
        val service: ServiceFragment = main().tab(2)
        tap(service.find(R.id.tv_photo))
        assertEquals(ClassPhotoActivity::class.java.name, started())
        tap(service.find(R.id.tv_leave))
        assertEquals(LeaveActivity::class.java.name, started())
        tap(service.find(R.id.iv_news))
        assertEquals(NewsActivity::class.java.name, started())
        // the payment shortcut is followed into the web page in webPagePaysThroughTheBridge
        tap(service.find(R.id.iv_head))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains("王小明"))
    }

    @Test
    fun myTabShowsTheParentOpensClassPageAndSettingsAndLogsOut() {
        val main = main()
        val my: MyFragment = main.tab(3)
        // The profile fields fill in from a reply, so the test waits for the name first.
        waitFor { my.tvName.text.isNotEmpty() }
        assertEquals("王小明 de 妈妈", my.tvName.text.toString())
        assertEquals("班级：小一班", my.tvClass.text.toString())
        tap(my.find(R.id.ll_class_msg))
        val page = nextIntent()
        // The class page opens in the web view at the class detail url, with the chosen student's
        // id added.
        assertEquals(ApiConfig.getUrl(ApiConfig.URL_CLASS_DETAIL) + "&studentId=1", page.getStringExtra("url"))
        assertEquals("班级信息", page.getStringExtra("title"))
        tap(my.find(R.id.ll_setting))
        val setting = nextIntent()
        assertEquals(SettingActivity::class.java.name, setting.component!!.className)
        // The settings screen is given the parent's picture url, built on the server's base
        // address.
        assertEquals(server.baseUrl() + "img/parent-101.png", setting.getStringExtra("pic"))

        // Logout opens the login screen, finishes the main screen, and resets the stored token and
        // chosen student.
        tap(my.find(R.id.ll_login_out))
        assertEquals(LoginActivity::class.java.name, started())
        assertTrue(main.isFinishing)
        assertEquals(listOf("null", ""), listOf(main.sharedPref.token, main.sharedPref.chooseStudentId))
    }

    @Test
    fun webPagePaysThroughTheBridgeAndTheUnpaidAnswerFails() {
        val service: ServiceFragment = main().tab(2)
        tap(service.find(R.id.tv_pay))
        val web: WebActivity = next()
        assertEquals("校园缴费", web.tvTitle.text.toString())
        // The page's WebView is the first child of ll_layout. Its shadow exposes the loaded url
        // and the registered JavaScript interface.
        val page = shadowOf(web.view<LinearLayout>(R.id.ll_layout).getChildAt(0) as android.webkit.WebView)
        assertEquals(ApiConfig.getUrl(ApiConfig.URL_CAMPUS_PAY) + "&studentId=1", page.lastLoadedUrl)
        // the page calls window.test.aliPay(orderInfo)
        val bridge = page.getJavascriptInterface("test")
        // Calls the bridge's aliPay by reflection, as the page's script would, with a sample order
        // string.
        val pay = { bridge.javaClass.getMethod("aliPay", String::class.java).invoke(bridge, "app_id=1&biz_content=fee") }
        // The payment comes back unpaid, and the screen reports it with a failure toast.
        pay()
        waitForToast("支付失败")
        // a payment that throws (the SDK's network failure) reaches the screen too
        PayTask.setFailureForTest(IllegalStateException("network down"))
        // finally removes the injected failure so that later payments go through normally.
        try {
            pay()
            waitForToast("服务器开小差了")
        } finally {
            PayTask.setFailureForTest(null)
        }
    }

    @Test
    fun classDetailOpensWithItsLayout() {
        // Launched with no login or extras, it stays open and sets a LinearLayout as its content
        // root.
        val detail = launch(ClassDetailActivity::class.java)
        assertFalse(detail.isFinishing)
        assertTrue(detail.view<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is LinearLayout)
    }

    @Test
    fun aServerFailureReachesTheScreenAsAToast() {
        val main = main()
        // the session ends on the server (e.g. the password was changed elsewhere)
        synchronized(server.school()) { server.school().sessions.clear() }
        // Opening the profile tab sends a request on the cleared session, and the reply turns into
        // the re-login toast.
        main.tab<MyFragment>(3)
        waitForToast("登录已失效，请重新登录")
    }
}
