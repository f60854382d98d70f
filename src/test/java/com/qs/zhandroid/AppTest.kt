package com.qs.zhandroid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import schoolserver.SchoolServer

/**
 * Runs the app in Robolectric against the school server stand-in, started once for the JVM
 * (ApiConfig reads its address once) and reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: SchoolServer by lazy {
            SchoolServer.start(0).also { System.setProperty("zh.server", it.baseUrl()) }
        }
    }

    @Before
    fun resetServer() {
        server.reset()
    }

    /** Starts an activity from its intent, as the platform would. */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> launch(cls: Class<T>): T = launch(Intent(RuntimeEnvironment.getApplication(), cls))

    /** Starts the activity the app asked for last. */
    fun <T : Activity> next(): T = launch(nextIntent())

    fun nextIntent(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity was started")

    /** Lets the requests' replies reach the main thread until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    /** Lets replies that no condition waits for arrive for a while. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        waitFor { System.currentTimeMillis() > end }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun waitForToast(text: String) = waitFor { toast() == text }

    /** The texts a view tree shows. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotEmpty() }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun Activity.type(id: Int, text: String) = view<TextView>(id).setText(text)

    fun Activity.tap(id: Int) = view<View>(id).performClick()
}
