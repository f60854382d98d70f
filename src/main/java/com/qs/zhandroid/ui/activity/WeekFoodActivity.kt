/*
 * Shows a week's meal plan for an id passed in the intent, plus a news icon that reflects the
 * message state for the student chosen in shared preferences. initData wires the adapter to the
 * backing list, then fires two presenter requests, whose callbacks getWeekFoodSuccess and
 * haveNewMsg refresh the list and the icon.
 */
package com.qs.zhandroid.ui.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.bean.Nutritious
import com.qs.zhandroid.model.bean.WeekFood
import com.qs.zhandroid.presenter.WeekFoodPresenter
import com.qs.zhandroid.ui.adapter.WeekFoodAdapter
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.WeekFoodView

class WeekFoodActivity:BaseActivity<WeekFoodPresenter>(),WeekFoodView {
    private var list = ArrayList<Nutritious>()
        @BindView(R.id.tv_title)
        lateinit var tvTitle: TextView
    @BindView(R.id.iv_news)
    lateinit var ivNews: ImageView
    @BindView(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    private lateinit var adapter: WeekFoodAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_week_food
    }

    override fun initPresenter() {
            mPresenter=WeekFoodPresenter(mContext)
    }

    override fun initData() {
        // A missing extra gives null, which is passed to the presenter as is.
        var id=intent.getStringExtra("nutritiousFoodId");
        val chooseStudentId = getSharedPref().chooseStudentId
        tvTitle.text="周餐饮安排"
        adapter = WeekFoodAdapter(list)
        // With no data, or an empty details list, the adapter shows the "暂无内容" placeholder.
        adapter.setEmptyView(ParkUtil.getWeekEmptyView(mContext,"暂无内容"))
        recyclerView.adapter = adapter
        mPresenter.getWeekFood(id)
        mPresenter.haveNewMsg(chooseStudentId)
    }

    @OnClick(R.id.iv_news, R.id.iv_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_news -> {start(NewsActivity::class.java)}
        }
    }

    override fun getWeekFoodSuccess(data: WeekFood) {
        // Clearing and refilling the same list the adapter holds makes a second response replace,
        // not append.
        list.clear()
        list.addAll(data.details)
        adapter.setNewData(list)
    }
    override fun haveNewMsg(data: NewMessage) {
        // isRead of 1 selects the message icon; any other value gets the plain one.
        if (data.isRead == 1) {
            ivNews.setImageResource(R.drawable.ic_news_msg)
        } else {
            ivNews.setImageResource(R.drawable.ic_service_news)
        }
    }
}
