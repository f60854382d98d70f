/*
 * Adds a horizontal ProgressBar as a child at the top of the WebView and drives it from the
 * WebChromeClient. Below 100 the bar is shown with the current progress, and at 100 it is hidden.
 * onScrollChanged moves it with the scroll offset.
 */
package com.qs.zhandroid.ui.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

/**
 * 顶部带细进度条的 WebView；开启 JavaScript，页内链接在本 WebView 中打开
 */
@Suppress("DEPRECATION")
class ProgressWebView(context: Context) : WebView(context) {

    /**
     * 可空：WebView 的构造过程中可能已回调 onScrollChanged
     */
    private var progressBar: ProgressBar? = null

    init {
        val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 100
        val height = (3 * resources.displayMetrics.density).toInt()
        // AbsoluteLayout params put the bar at x and y in content coordinates, which
        // onScrollChanged rewrites.
        addView(bar, AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0))
        progressBar = bar
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress >= 100) {
                    bar.visibility = View.GONE
                } else {
                    bar.visibility = View.VISIBLE
                    bar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    /**
     * 滚动时让进度条留在可见区域顶部
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        val bar = progressBar
        // as? gives null when the params are of another type, and then the bar is not moved.
        val lp = bar?.layoutParams as? AbsoluteLayout.LayoutParams
        if (bar != null && lp != null) {
            lp.x = l
            lp.y = t
            bar.layoutParams = lp
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
