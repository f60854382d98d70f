/*
 * Builds one shared Retrofit instance for ZHApi on top of an OkHttpClient with a 50 MB disk cache,
 * body logging, 10-second timeouts and a network interceptor that rewrites Cache-Control.
 * getInstance creates it on the first call. The constructor builds the client first and then
 * Retrofit with Gson and RxJava2 adapters. server turns that Retrofit into a ZHApi proxy. The
 * interceptor asks ApiConfig whether the device is online to choose between short-lived caching
 * and serving stale cache.
 */
package com.qs.zhandroid.model.http

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.GsonBuilder
import com.qs.zhandroid.extension.logD
import com.qs.zhandroid.model.ZHApi
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HttpModule private constructor(private val mCntext: Context) {
    companion object {
        private val BASE_URL = ApiConfig.BASE_URL
        @SuppressLint("StaticFieldLeak")
        private var instance: HttpModule? = null

        /**
         * Later calls return the first instance and ignore their context argument.
         */
        fun getInstance(context: Context): HttpModule {
            if (instance == null) {
                instance = HttpModule(context)
            }
            return instance!!
        }
    }

    private var mRetrofit: Retrofit? = null
    private val client: OkHttpClient
    private val factory = GsonConverterFactory.create(GsonBuilder().create())
    /**
     * Each read calls create, so every access returns a new proxy.
     */
    val server: ZHApi
        get() = mRetrofit!!.create(ZHApi::class.java)

    private fun createOkHttp(): OkHttpClient {
        // log拦截器
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // 缓存配置
        val cacheFile = File(ApiConfig.PATH_NET_CACHE)
        // Stored under ApiConfig.PATH_NET_CACHE with a limit of NET_CACHE_SIZE bytes.
        val cache = Cache(cacheFile, ApiConfig.NET_CACHE_SIZE)

        // 网络缓存拦截器
        val cacheInterceptor = object : Interceptor {
            // Runs as a network interceptor, so it rewrites responses before OkHttp decides
            // whether to cache them. If the server sent its own Cache-Control while online, the
            // response passes through unchanged.
            override fun intercept(chain: Interceptor.Chain?): Response {
                var cacheTime: String? = ""
                val request = chain!!.request()
                val originalResponse = chain.proceed(request)
                logD(originalResponse.toString())
                // A request header such as "cache: 60" sets max-age=60. A missing or empty header
                // falls back to 5 seconds.
                cacheTime = chain.request().header("cache")
                val cacheControl = originalResponse.header("Cache-Control")
                if (ApiConfig.isNetworkConnected()){
                    if (cacheControl == null){
                        if (cacheTime == null || cacheTime ==""){
                           cacheTime = ApiConfig.CACHE_TIME_CONNECT.toString()
                        }
                        return originalResponse.newBuilder()
                                .header("Cache-Control", "public, max-age=$cacheTime")
                                .removeHeader("Pragma")
                                .build()
                    }
                }else{
                    // 60*60*24*28 = 2,419,200 seconds, which is 28 days of allowed staleness when
                    // offline.
                    val maxStale = 60 * 60 * 24 * 28
                    return originalResponse.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                            .removeHeader("Pragma")
                            .build()
                }


                return originalResponse
            }
        }

        // 创建OkHttpClient
        val builder = OkHttpClient.Builder()
        // 设置拦截器
        builder.addNetworkInterceptor(cacheInterceptor)
        // This is an application interceptor at BODY level, so full request and response bodies
        // are logged.
        builder.addInterceptor(loggingInterceptor)
        // 设置缓存
        builder.cache(cache)
        // 设置超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        // 错误重连
        builder.retryOnConnectionFailure(true)

        return builder.build()
    }

    private fun init() {
        resetApp()
    }

    private fun resetApp() {
        mRetrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * The init block runs after the property initializers above, so factory exists, and client
     * must be set before resetApp reads it.
     */
    init {
        client = createOkHttp()
        init()
    }
}
