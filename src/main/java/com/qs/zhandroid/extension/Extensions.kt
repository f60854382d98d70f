package com.qs.zhandroid.extension

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.widget.Toast
import com.qs.zhandroid.App
import com.qs.zhandroid.model.http.ApiException
import com.qs.zhandroid.model.http.HttpResponse
import com.qs.zhandroid.model.http.RxUtil
import com.qs.zhandroid.utils.SharedPref
import io.reactivex.Flowable

private const val TAG = "zhandroid"

/** The code the server answers a successful request with. */
const val SUCCESS_CODE = 200

/**
 * Unwraps the server's reply: its data on success (an empty value when it carries none), else an
 * ApiException with the server's message; works on io and answers on the main thread.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Flowable<out HttpResponse<out T?>>.sanitizeJson(): Flowable<T> =
        map { if (it.code == SUCCESS_CODE) (it.data ?: Any()) as T else throw ApiException(it.message, it.code) }
                .compose(RxUtil.transformScheduler())

fun Context.getSharedPrefs(): SharedPreferences = getSharedPreferences(SharedPref.PREFS_KEY, Context.MODE_PRIVATE)

/**
 * The receiver is ignored; this always returns SharedPref.newInstance().
 */
fun Context.getSharedPref(): SharedPref = SharedPref.newInstance()

/**
 * Without JvmName this would have the same JVM signature as the receiver version and would not
 * compile.
 */
@JvmName("getSharedPrefOf")
fun getSharedPref(context: Context): SharedPref = context.getSharedPref()

val Context.sharedPref: SharedPref
    /**
     * The getter would otherwise clash with getSharedPref(Context) on the JVM.
     */
    @JvmName("sharedPrefOf") get() = getSharedPref()

fun Context.start(cls: Class<*>) = startActivity(Intent(this, cls))

/**
 * Same clash as above, this time with Context.start.
 */
@JvmName("startOf")
fun start(context: Context, cls: Class<*>) = context.start(cls)

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

/**
 * Uses the application context, so it works when no activity is at hand.
 */
fun String.toast() = App.get().toast(this)

fun logD(msg: String) = Log.d(TAG, msg)

fun String.logE() = Log.e(TAG, this)
