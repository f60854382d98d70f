/*
 * Keeps the running application object for the static get() and tracks each activity from its
 * onActivityCreated to its onActivityDestroyed callback, so that finishAllActivity and exitApp can
 * finish every screen still alive. get() works only after onCreate has set the instance; before
 * that the lateinit field is unset and reading it throws.
 */
package com.qs.zhandroid

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The application: keeps itself for App.get() and the open activities for exitApp and
 * finishAllActivity.
 */
class App : Application() {

    companion object {
        private lateinit var instance: App

        fun get(): App = instance
    }

    /**
     * Activities are added in creation order and removed on destroy, all from lifecycle callbacks
     * on the main thread.
     */
    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * 关闭所有界面
     */
    fun finishAllActivity() {
        // Iterates a copy so that removals made by onActivityDestroyed cannot change the list
        // while it is being walked.
        ArrayList(activities).forEach { it.finish() }
    }

    /**
     * 退出应用
     */
    fun exitApp() {
        finishAllActivity()
    }
}
