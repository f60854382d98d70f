/*
 * Switches between a system-news fragment and a contacts fragment inside one container, driven by
 * a RadioGroup. initData creates both fragments and loads them together with the news one shown
 * first. From then on, each checked change shows the chosen fragment and hides the one recorded in
 * HIDE. SHOW and HIDE hold the NEWS or CONTACTS code, and both start at NEWS to match the first
 * fragment shown.
 */
package com.qs.zhandroid.ui.activity

import android.view.View
import android.widget.RadioGroup

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.SimpleActivity
import com.qs.zhandroid.ui.fragment.ContactsFragment
import com.qs.zhandroid.ui.fragment.SystemNewsFragment

import me.yokeyword.fragmentation.ISupportFragment

/**
 * 消息和联系人
 */
class NewsActivity : SimpleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_news
    }

    @BindView(R.id.radio_group)
    lateinit var radioGroup: RadioGroup

    private val NEWS = 1
    private val CONTACTS = 2
    private var newsFragment: SystemNewsFragment? = null
    private var contactsFragment: ContactsFragment? = null
    private var SHOW = NEWS
    private var HIDE = NEWS

    override fun initData() {
        newsFragment = SystemNewsFragment()
        contactsFragment = ContactsFragment()
        loadMultipleRootFragment(R.id.fl_contain, 0, newsFragment!!, contactsFragment!!)
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {  //判断点击的按钮
                R.id.rb_news    //消息
                -> SHOW = NEWS
                R.id.rb_contacts    //联系人
                -> SHOW = CONTACTS
            }
            showHideFragment(getFragment(SHOW), getFragment(HIDE))
            // Recording the shown fragment lets the next change hide it; a checkedId matching
            // neither button leaves SHOW as it was.
            HIDE = SHOW
        }
    }

    /**
     * Any code other than CONTACTS falls back to the news fragment; the !! needs initData to have
     * created both fragments.
     */
    private fun getFragment(index: Int): ISupportFragment {
        return when (index) {
            NEWS -> newsFragment!!
            CONTACTS -> contactsFragment!!
            else -> newsFragment!!
        }
    }

    @OnClick(R.id.iv_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back    //返回
            -> finish()
        }
    }
}
