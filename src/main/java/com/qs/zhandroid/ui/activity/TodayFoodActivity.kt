/*
 * Shows a pageable menu of daily meals. initData takes the chosen student id from shared
 * preferences and the nutritiousDetailId extra, then asks TodayFoodPresenter whether news is
 * unread and for the menu. getDayFoodSuccess sets up the ViewPager over data.details and opens it
 * on the day flagged isToday, while haveNewMsg swaps the news icon. Swipes (onPageSelected) and
 * the arrow buttons (goLeft, goRight) share mChooseItem, totalCount and todayFood, and each
 * rewrites the date label from todayFood. todayFood is assigned only when the menu is non-empty.
 */
package com.qs.zhandroid.ui.activity

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.bean.TodayFood
import com.qs.zhandroid.presenter.TodayFoodPresenter
import com.qs.zhandroid.ui.adapter.FoodAdapter
import com.qs.zhandroid.ui.widget.ScaleInTransformer
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.view.TodayFoodView

class TodayFoodActivity : BaseActivity<TodayFoodPresenter>(), TodayFoodView {

    @BindView(R.id.viewpager)
    lateinit var mViewPager: ViewPager
    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    @BindView(R.id.tv_date)
    lateinit var tvDate: TextView
    @BindView(R.id.iv_news)
    lateinit var ivNews: ImageView
    @BindView(R.id.ll_empty)
    lateinit var llEmpty: LinearLayout

    /**
     * Number of menu days. It stays 0 until a non-empty menu arrives, so goRight's check
     * mChooseItem < -1 fails and the arrow does nothing before then.
     */
    private var totalCount = 0
    /**
     * Index of the day shown in both the pager and the date label. onPageSelected and the arrow
     * methods keep the two in step.
     */
    private var mChooseItem = 0
    private lateinit var todayFood:TodayFood

    override fun getLayoutId(): Int {
        return R.layout.activity_today_food
    }

    override fun initPresenter() {
        mPresenter = TodayFoodPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "今日餐饮"
        val chooseStudent = getSharedPref().chooseStudentId
        val nutritiousDetailId = intent.getStringExtra("nutritiousDetailId")
        mPresenter.haveNewMsg(chooseStudent)
        mPresenter.getDayFood(nutritiousDetailId)
    }

    override fun getDayFoodSuccess(data: TodayFood) {
        val foodAdapter = FoodAdapter(mContext, data.details)
        var hasToday = false
        // A null or empty details list shows the empty view instead and leaves todayFood
        // unassigned, which the listener and arrows never reach because totalCount stays 0.
        if (null != data.details && data.details.isNotEmpty()){
            todayFood = data
            totalCount = data.details.size
            // Start on today's menu if present, otherwise on the first day
            for (i in 0 until totalCount) {
                if (1 == data.details[i].isToday) {
                    hasToday = true
                    mChooseItem = i
                    tvDate.text = AppUtils.getMonthDayWeek(data.details[i].nutritiousDetailDate)
                    break
                }
            }
            // Example: for three days flagged 0, 0, 0, no day matches, mChooseItem stays 0 and the
            // label shows the first day's date.
            if (!hasToday) {
                tvDate.text = AppUtils.getMonthDayWeek(data.details[0].nutritiousDetailDate)
            }

            mViewPager.pageMargin = 30
            // Keeps up to three pages on each side of the current one alive, so nearby days are
            // not rebuilt while scrolling.
            mViewPager.offscreenPageLimit = 3
            mViewPager.adapter = foodAdapter
            mViewPager.currentItem = mChooseItem
            mViewPager.setPageTransformer(true, ScaleInTransformer())

            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Syncs mChooseItem with swipes, so the arrow buttons continue from the page the
                // user swiped to rather than from a stale index.
                override fun onPageSelected(position: Int) {
                    mChooseItem = position
                    tvDate.text = AppUtils.getMonthDayWeek(todayFood.details[mChooseItem].nutritiousDetailDate)
                }
            })

        }else{
            llEmpty.visibility = View.VISIBLE
        }
    }

    override fun haveNewMsg(data: NewMessage) {
        // An isRead of 1 selects ic_news_msg; any other value selects ic_service_news.
        if (1 == data.isRead) ivNews.setImageResource(R.drawable.ic_news_msg)
        else ivNews.setImageResource(R.drawable.ic_service_news)
    }

    private fun goRight() {
        // Example: with 5 days at index 4, the check 4 < 4 fails and nothing moves; at index 2 it
        // advances to 3 and the date label follows.
        if (mChooseItem < totalCount - 1) {
            mChooseItem += 1
            mViewPager.currentItem = mChooseItem
            tvDate.text = AppUtils.getMonthDayWeek(todayFood.details[mChooseItem].nutritiousDetailDate)
        }
    }

    private fun goLeft() {
        // At index 0 the left arrow does nothing, so the index never goes negative.
        if (mChooseItem > 0) {
            mChooseItem -= 1
            mViewPager.currentItem = mChooseItem
            tvDate.text = AppUtils.getMonthDayWeek(todayFood.details[mChooseItem].nutritiousDetailDate)
        }
    }

    @OnClick(R.id.iv_back, R.id.iv_news, R.id.iv_left, R.id.iv_right)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_news -> start(NewsActivity::class.java)
            R.id.iv_left -> goLeft()
            R.id.iv_right -> goRight()
        }
    }
}
