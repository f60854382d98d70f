package com.qs.zhandroid

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.ui.activity.register.LoginActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import schoolserver.SchoolServer
import java.time.Duration

/**
 * Runs the app in Robolectric against the school server stand-in, started once for the JVM
 * (ApiConfig reads its address once) and reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Port 0 lets the system choose a free port. Being lazy and held in the companion, one
         * server is shared by every test class in the JVM, and the property is set before any test
         * reads it.
         */
        val server: SchoolServer by lazy {
            SchoolServer.start(0).also { System.setProperty("zh.server", it.baseUrl()) }
        }
    }

    @Before
    fun resetServer() {
        // Each test starts from the seed data, so edits a test makes to the school's data do not
        // carry into the next test.
        server.reset()
    }

    /** Starts an activity from its intent, as the platform would. */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        // setup() takes the activity through create, start, resume and visible, so it is on screen
        // when returned.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> launch(cls: Class<T>): T = launch(Intent(RuntimeEnvironment.getApplication(), cls))

    /** Logs in through the login screen and returns the screen it opens, its first replies in. */
    fun <T : Activity> loginAs(phone: String, password: String): T {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.et_phone, phone)
        login.type(R.id.et_password, password)
        login.tap(R.id.btn_login)
        // The login screen finishing shows that the login reply arrived and the next screen was
        // asked for, so no fixed delay is needed.
        waitFor { login.isFinishing }
        // settle() gives the new screen's own first requests time to answer before the caller
        // reads it.
        return next<T>().also { settle() }
    }

    /** Shows tab [index] of the main screen and returns its fragment, its replies in. */
    fun <T : Fragment> MainActivity.tab(index: Int): T {
        // The tag below follows the format FragmentPagerAdapter uses for its pages, so the lookup
        // finds the page only after settle() has let the pager create it.
        tabLayout.getTabAt(index)!!.select()
        settle()
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_main}:$index") as T
    }

    /** Starts the activity the app asked for last. */
    fun <T : Activity> next(): T = launch(nextIntent())

    /**
     * Reading the intent removes it, so each started intent is returned once; a second read
     * without a new start throws.
     */
    fun nextIntent(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity was started")

    /** Lets the requests' replies reach the main thread until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        // The deadline is in real time because replies come from network threads, while the main
        // looper's clock only moves through idleFor.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            // This moves the looper clock 50 ms and runs whatever the replies posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting; last toast: " + toast())
            // This gives real time to the threads doing the requests.
            Thread.sleep(20)
        }
    }

    /** Lets replies that no condition waits for arrive for a while. */
    fun settle(millis: Long = 1500) {
        // With no condition this always takes the full time. Values over waitFor's 10 s limit end
        // in its timeout error.
        val end = System.currentTimeMillis() + millis
        waitFor { System.currentTimeMillis() > end }
    }

    /** Runs [block] with the app's io work held until the block triggers the scheduler it gets. */
    fun <T> withIoHeld(block: (TestScheduler) -> T): T {
        val io = TestScheduler()
        // io work then waits until the test calls triggerActions on this scheduler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            return block(io)
        } finally {
            // reset() clears every RxJava hook, including on failure, so later tests run on real
            // schedulers.
            RxJavaPlugins.reset()
        }
    }

    /**
     * Binds the row holding [image], once its picture has loaded, to adapter position [position],
     * as recycling does, and checks that the old picture is gone.
     */
    fun RecyclerView.rebindDropsPicture(image: ImageView, position: Int) {
        // This waits for a real bitmap first; otherwise a placeholder could be replaced by a late
        // load and pass the check for the wrong reason.
        waitFor { image.drawable is BitmapDrawable }
        val old = image.drawable
        // Binding the same holder to another position recycles the row without scrolling.
        adapter!!.bindViewHolder(findContainingViewHolder(image)!!, position)
        settle(300)
        assertNotSame(old, image.drawable)
    }

    /** Pulls a list down to refresh it, as the user's swipe does. */
    fun SwipeRefreshLayout.pull() {
        // This reaches the support library's private listener field and calls onRefresh directly,
        // skipping the swipe gesture. It breaks if the field is renamed.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * This is null until some toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun waitForToast(text: String) = waitFor { toast() == text }

    /** The texts a view tree shows. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotEmpty() }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** The texts of the rows a list shows now (laid out first). */
    fun RecyclerView.rows(): List<String> {
        // RecyclerView creates only the rows that fit, so a fixed 480x4000 size lays out many
        // rows; rows below 4000 px are left out.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return (0 until childCount).map { texts(getChildAt(it)).joinToString(" ") }
    }

    /** Taps the row at adapter position [position]. */
    fun RecyclerView.tapRow(position: Int) {
        // Laying out first makes the holder exist; an unattached row would give null.
        rows()
        tap(findViewHolderForAdapterPosition(position)!!.itemView)
    }

    fun Activity.type(id: Int, text: String) = view<TextView>(id).setText(text)

    /** Taps a view and lets the tap settle (ButterKnife takes clicks again only after it). */
    fun Activity.tap(id: Int) = tap(view<View>(id))

    fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
