/*
 * Supplies the four main tabs to a ViewPager and builds each tab's custom header view. tabTitles
 * and img are parallel lists indexed by the same position. getItem, getPageTitle and getTabView
 * agree only while both lists keep the same order.
 */
package com.qs.zhandroid.ui.adapter

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.qs.zhandroid.App
import com.qs.zhandroid.R
import com.qs.zhandroid.ui.fragment.BlackboardFragment
import com.qs.zhandroid.ui.fragment.MyFragment
import com.qs.zhandroid.ui.fragment.SchoolFragment
import com.qs.zhandroid.ui.fragment.ServiceFragment

/**
 * @TODO 主页Fragment适配器
 * @Utils FragAdapter
 */

class FragAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    //Tab titles
    private val tabTitles = listOf("校园", "小黑板", "服务", "我")
    private val img = listOf(R.drawable.selector_school, R.drawable.selector_board
            , R.drawable.selector_service, R.drawable.selector_my)

    /**
     * A new fragment is made on each call. Because getCount is 4, the else branch is reached only
     * for a position outside 0 to 3.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> SchoolFragment()
        1 -> BlackboardFragment()
        2 -> ServiceFragment()
        3 -> MyFragment()
        else -> {
            ServiceFragment()
        }
    }

    override fun getCount(): Int = tabTitles.size

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    fun getTabView(position: Int,tab: TabLayout,count: Int): View {
        val v = LayoutInflater.from(App.get()).inflate(R.layout.main_tab, null)
        val tvCount = v.findViewById<TextView>(R.id.tv_count)
        val tvTitle = v.findViewById<TextView>(R.id.tv_title)
        val ivTab = v.findViewById<ImageView>(R.id.iv_icon)
        // The badge is made visible and filled only when count is above zero.
        if (count > 0){
            tvCount.visibility = View.VISIBLE
            tvCount.text = count.toString()
        }

        tvTitle.text = tabTitles[position]
        // Passing the tab's ColorStateList lets the title change color with the tab's selected
        // state.
        tvTitle.setTextColor(tab.tabTextColors)

        ivTab.setImageResource(img[position])
        return v
    }
}
