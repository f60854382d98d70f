/*
 * Hosts the home screen: a ViewPager of four fragment pages from FragAdapter, linked to a
 * TabLayout whose tabs use custom views, plus a version check and a double-press exit. initData
 * must run after the views are bound, because it wires the adapter, pager and tabs and then asks
 * MainPresenter for the latest version. The presenter answers through getVersionSuccess. initCount
 * later reuses the same adapter to rebuild the first tab, and onNewIntent jumps the pager to its
 * second page.
 */
package com.qs.zhandroid.ui.activity

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog

import butterknife.BindView

import com.qs.zhandroid.App
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.Version
import com.qs.zhandroid.presenter.MainPresenter
import com.qs.zhandroid.ui.adapter.FragAdapter
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.view.MainView

/**
 * 首页
 */
class MainActivity : BaseActivity<MainPresenter>(), MainView {
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    @BindView(R.id.vp_main)
    lateinit var viewPager: ViewPager
    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout
    private lateinit var adapter: FragAdapter    //Fragment适配器

    //初始化presenter
    override fun initPresenter() {
        mPresenter = MainPresenter(mContext)
    }

    override fun initData() {
        adapter = FragAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        //缓存三个页面
        viewPager.offscreenPageLimit = 3
        tabLayout.setupWithViewPager(viewPager)
        //设置自定义view
        for (i in 0 until 4) {
            val tabItem = tabLayout.getTabAt(i)
            // getTabAt returns null past the last tab, so the !! needs the adapter to supply at
            // least four pages; the final 0 is the count argument that initCount later fills in.
            tabItem!!.customView = adapter.getTabView(i, tabLayout, 0)
        }

        //检查版本更新
        mPresenter.getVersion("0", AppUtils.getLocalVersionName(mContext))
    }

    /**
     * Rebuilds only the first tab's custom view, passing count where initData passed 0; adapter
     * must already be set, so this may only be called after initData.
     */
    fun initCount(count: Int) {
        val tabItem = tabLayout.getTabAt(0)
        tabItem!!.customView = null
        tabItem.customView = adapter.getTabView(0, tabLayout, count)
    }

    //获取最新版本信息成功
    override fun getVersionSuccess(versionData: Version) {
        // When isNow and isUpdate are both 1, the dialog has only the update button and cannot be
        // cancelled, so the user cannot get past it. When only isUpdate is 1, a second button that
        // just closes the dialog is added. Any other isUpdate value shows nothing.
        if (versionData.isNow == 1 && versionData.isUpdate == 1) {
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(versionData.content)
                    .setPositiveButton("确定更新") { _, _ ->
                        startActivity(Intent(this@MainActivity, WebActivity::class.java).putExtra("url",versionData.url))
                    }
            dialog.setCancelable(false)
            dialog.create()
            dialog.show()
        } else if (versionData.isUpdate == 1) {
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(versionData.content)
                    .setPositiveButton("确定更新") { _, _ ->
                        startActivity(Intent(this@MainActivity, WebActivity::class.java).putExtra("url",versionData.url))
                    }
                    .setNegativeButton("暂不更新",null)
            dialog.setCancelable(false)
            dialog.create()
            dialog.show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        viewPager.setCurrentItem(1, false)
    }

    private var lastBackTime: Long = 0
    override fun onBackPressedSupport() {
        val currentTime = System.currentTimeMillis()
        // lastBackTime starts at 0, so the first press always takes the else branch. For example,
        // presses at 10000 and 11500 ms differ by 1500 and exit, while a second press at 12500
        // differs by 2500 and restarts the window.
        if (currentTime - lastBackTime < 2000) {
            super.onBackPressed()
            App.get().exitApp()
        } else {
            lastBackTime = currentTime
            toast("再按一次退出")
        }
    }
}
