/*
 * Holds the server address, the header and query names and fixed values, and the on-disk cache
 * settings used by the HTTP layer. getUrl and getTestUrl build page links with the stored token
 * and secret plus an MD5 check value. isNetworkConnected is read by HttpModule's cache interceptor
 * to choose a cache policy. RetryWithDelay is an RxJava retryWhen handler that waits and retries a
 * fixed number of times.
 */
package com.qs.zhandroid.model.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.qs.zhandroid.App
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.TimeUnit

object ApiConfig {
    /** The server address; the system property zh.server points it elsewhere. */
    val BASE_URL: String = System.getProperty("zh.server", "http://api.example/")
    const val URL_INFO_DETAIL = "#/infodetail"
    const val URL_MESSAGE_DETAIL = "#/messageDetail"
    const val URL_LEAVE_DETAIL = "#/leaveDetail"
    const val URL_CLASS_DETAIL = "#/classDetail"
    const val URL_CAMPUS_PAY = "#/campusPayment"


    /**
     * Page links built by getUrl share the same host as the API.
     */
    val WEB_URL = BASE_URL
    const val TEST_WEB_URL = "http://192.168.4.61:8193/"

    /**
     * Read as seconds: HttpModule writes it as max-age=5 when a response has no Cache-Control.
     */
    const val CACHE_TIME_CONNECT = 5
    const val HEAD_SCHOOL_ID = "schoollId"
    const val HEADER_APP_TOKEN_KEY = "appToken"
    const val HEADER_APP_NAME = "wisdomparkApp"
    const val HEADER_APP_VERSION_KEY = "appVersion"
    const val HEADER_APP_VERSION_VALUE = "0.1"
    const val HEADER_APP_SECRET = "appSecret"
    const val HEADER_CHANNELLD_KEY = "appType"
    const val HEADER_CHANNELLD_VALUE = "0"
    const val HEADER_AUTH_VERIFICATION = "authVerification"
    const val HEADER_OPERATE_TIME = "operateTime"
    /**
     * This is the literal text "null", and it goes into both operateTime and the verification
     * string.
     */
    const val HEADER_APP_TEST_TIME = "null"
    const val HEAD_SCHOOL_ID_VALUE = "0"

    /**
     * 1024 * 1024 * 50 = 52,428,800 bytes, the OkHttp cache limit.
     */
    val NET_CACHE_SIZE: Long = 1024 * 1024 * 50
    /**
     * Read when the object is first used, so App must already be set up.
     */
    val PATH_DATA = App.get().cacheDir.absolutePath + File.separator + "data"
    val PATH_NET_CACHE = "${ApiConfig.PATH_DATA}/NetCache"

    /**
     * With no active network, activeNetworkInfo is null, the comparison fails, and this returns
     * false.
     */
    fun isNetworkConnected(): Boolean {
        val connectivityManager = App.get().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.state == NetworkInfo.State.CONNECTED
    }
    /**
     * Builds the same query as getUrl but on TEST_WEB_URL. The six fields are joined by "~|~", and
     * that string is MD5-hashed as authVerification. If either query builder changes, the other
     * has to change with it.
     */
    fun getTestUrl(uri: String): String {
        val token = App.get().getSharedPref().token
        val secret = App.get().getSharedPref().appSecret
        val verfi = "$HEADER_APP_NAME~|~$HEADER_APP_VERSION_VALUE~|~$token~|~$secret~|~$HEADER_APP_TEST_TIME~|~$HEAD_SCHOOL_ID_VALUE"
        return "$TEST_WEB_URL$uri?appToken=$token&platform=android&appSecret=$secret&appType=$HEADER_CHANNELLD_VALUE&operateTime=$HEADER_APP_TEST_TIME&authVerification=${AppUtils.MD5(verfi)}&schoollId=$HEAD_SCHOOL_ID_VALUE"
    }

    /**
     * A blank token or secret still produces a link, with empty values and a hash over the empty
     * fields.
     */
    fun getUrl(uri: String): String {
        val token = App.get().getSharedPref().token
        val secret = App.get().getSharedPref().appSecret
        val verfi = "$HEADER_APP_NAME~|~$HEADER_APP_VERSION_VALUE~|~$token~|~$secret~|~$HEADER_APP_TEST_TIME~|~$HEAD_SCHOOL_ID_VALUE"
        return "$WEB_URL$uri?appToken=$token&platform=android&appSecret=$secret&appType=$HEADER_CHANNELLD_VALUE&operateTime=$HEADER_APP_TEST_TIME&authVerification=${AppUtils.MD5(
            verfi)}&schoollId=$HEAD_SCHOOL_ID_VALUE"
    }

    /**
     * For use with retryWhen. Each error from upstream raises retryCount. While the count is at or
     * below maxRetries, a timer fires after delayMillis and that triggers a resubscribe. With the
     * defaults (3, 2000 ms) there are three retries with about 2 s between them, and the fourth
     * error is passed on.
     */
    class RetryWithDelay(val maxRetries: Int = 3, val delayMillis: Long = 2000) : Function<Observable<in Throwable>, Observable<*>> {
        var retryCount = 0

        override fun apply(observable: Observable<in Throwable>): Observable<*> {
            // The counter is reset each time retryWhen applies this function. The instance keeps
            // that counter as mutable state.
            retryCount = 0
            return observable.flatMap {
                ++retryCount
                if (retryCount <= maxRetries) {
                    Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                } else {
                    Observable.error<Any>(it as Throwable)
                }
            }
        }
    }

}
