/*
 * Hosts a web page whose address and title come from intent extras, inside a ProgressWebView built
 * in code and added to the ll_layout container. The page's scripts reach native code through
 * AndroidToJs, registered as "test", whose aliPay hands the order body to WebPresenter.
 * paySuccess, a WebView callback, turns a result map into a toast.
 */
package com.qs.zhandroid.ui.activity

import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.logE
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.PayResult
import com.qs.zhandroid.presenter.WebPresenter
import com.qs.zhandroid.ui.widget.ProgressWebView
import com.qs.zhandroid.view.WebView

class WebActivity : BaseActivity<WebPresenter>(),

        WebView {

    private val SDK_PAY_FLAG = 1

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.ll_layout)
    lateinit var ll_webView: LinearLayout


    private var url: String? = ""
    private var mWebView: ProgressWebView? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initData() {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        url = intent.getStringExtra("url")
        tvTitle.text = intent.getStringExtra("title")
        // The web view is created here, not in the layout, so mWebView stays null until initData
        // runs; onDestroy checks for that.
        mWebView = ProgressWebView(mContext)
        mWebView?.layoutParams = params
        ll_webView.addView(mWebView)
        url?.logE()
        // Registering before loadUrl lets the first page's scripts find the "test" object.
        mWebView?.addJavascriptInterface(AndroidToJs(), "test")
        mWebView?.loadUrl(url)

    }

    override fun paySuccess(data: Map<String, String>) {
        val payResult = PayResult(data)
        val resultStatus = payResult.getResultStatus()
        // 判断resultStatus 为9000则代表支付成功
        if (resultStatus == "9000") {
            "支付成功".toast()
        } else {
            "支付失败".toast()
        }
    }

    override fun initPresenter() {
        mPresenter = WebPresenter(mContext)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first walks the web view's history, and only an empty history falls through to the
        // default close.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView!!.canGoBack()) {
            mWebView!!.goBack() //goBack()表示返回WebView的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mWebView != null) {
            mWebView!!.removeAllViews()
            mWebView!!.destroy()
        }

    }

    @OnClick(R.id.iv_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * 支付宝支付
     */
    inner class AndroidToJs {
        @JavascriptInterface
        fun aliPay(body:String) {
            mPresenter.aliPay(body, this@WebActivity)
        }
    }

}
