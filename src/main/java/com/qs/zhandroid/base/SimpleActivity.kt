package com.qs.zhandroid.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import butterknife.ButterKnife
import butterknife.Unbinder
import com.qs.zhandroid.R
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.EventBus

/**
 * Base of the screens without a presenter: sets the layout, binds the views, then initData.
 */
abstract class SimpleActivity : SupportActivity() {

    lateinit var mContext: Context
    private var mUnBinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before ButterKnife.bind, which looks up the views in it.
        setContentView(getLayoutId())
        mContext = this
        mUnBinder = ButterKnife.bind(this)
        fitSystem()
        // Views are bound, then the presenter is set up in subclasses, then initData runs.
        onViewCreated()
        initData()
    }

    protected open fun onViewCreated() {}

    /**
     * 状态栏颜色
     */
    open fun fitSystem() {
        if (Build.VERSION.SDK_INT >= 21) {
            // statusBarColor exists only from API 21; older versions keep the default color.
            window.statusBarColor = resources.getColor(R.color.color_17)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mUnBinder?.unbind()
        // Screens that register for events in initData stop receiving them here.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    abstract fun getLayoutId(): Int

    abstract fun initData()
}
