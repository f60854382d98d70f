package com.qs.zhandroid

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start here (not a test of behaviour): Robolectric runs App and the manifest's
 * launcher activity against the server stand-in, as the platform would, prints the texts the
 * first screen shows and writes its screenshot. With -Dlogin=phone:password it then logs in and
 * does the same for the screen that opens. Run: see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val first: Activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show(first, "start")
        val login = System.getProperty("login") ?: return
        first.type(R.id.et_phone, login.substringBefore(':'))
        first.type(R.id.et_password, login.substringAfter(':'))
        first.tap(R.id.btn_login)
        waitFor { first.isFinishing || toast() != null }
        if (!first.isFinishing) return println("login refused: " + toast())
        val next: Activity = next()
        settle()
        show(next, "after-login")
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName} shows: " + texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }
}
