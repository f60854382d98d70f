/*
 * Shows a paged list of leave records for the student id kept in shared preferences, with a
 * year-month header row above each month's records. initData sets up the adapter, pull-to-refresh,
 * load-more and an EventBus subscription, then asks the presenter for page 1. The presenter
 * answers through getLeaveListSuccess, getMoreLeaveListSuccess or showErrorMsg. These callbacks
 * share pageIndex, totalPage and time: a first-page load resets them, and each later page
 * continues from them. Tapping a record row opens its detail page in WebActivity.
 */
package com.qs.zhandroid.ui.activity

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.bean.LeaveBean
import com.qs.zhandroid.model.bean.LeaveData
import com.qs.zhandroid.model.bean.LeaveGroupBean
import com.qs.zhandroid.model.helper.MessageEvent
import com.qs.zhandroid.model.http.ApiConfig
import com.qs.zhandroid.presenter.LeavePresenter
import com.qs.zhandroid.ui.adapter.LeaveAdapter
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.LeaveView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeaveActivity : BaseActivity<LeavePresenter>(), LeaveView {


    @BindView(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.swipe_refresh)
    lateinit var refreshLayout: SwipeRefreshLayout

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    private lateinit var adapter: LeaveAdapter

    private lateinit var studentId: String

    /**
     * This same list is given to the adapter, so changes to it change what the adapter shows.
     */
    private var list = ArrayList<LeaveGroupBean>()

    /**
     * Next page to request: it is 2 after page 1 loads and goes up by one after each extra page.
     */
    private var pageIndex = 1

    private var totalPage = 1

    /**
     * Year-month of the last header added; it is kept across pages so a page whose first record is
     * in that month gets no second header.
     */
    private var time = ""

    override fun initPresenter() {
        mPresenter = LeavePresenter(mContext)
    }

    override fun getLayoutId(): Int = R.layout.activity_leave

    override fun initData() {
        tvTitle.text = "请假"
        // Registration is what lets refresh receive MessageEvent posts on the main thread.
        EventBus.getDefault().register(this)
        studentId = sharedPref.chooseStudentId
        adapter = LeaveAdapter(R.layout.item_leave, R.layout.item_leave_head, list)
        adapter.emptyView = ParkUtil.getEmptyView(mContext, "暂无请假")
        adapter.setOnLoadMoreListener({
            // With totalPage 3, pages 2 and 3 load, then pageIndex 4 ends load-more without
            // another request.
            if (pageIndex > totalPage) {
                adapter.loadMoreEnd()
            } else {
                mPresenter.getMoreLeaveList(studentId, pageIndex, 10)
            }
        }, recyclerView)
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@LeaveActivity, WebActivity::class.java)
            // Month header rows carry no leave record
            if (list[position].t != null) {
                intent.putExtra("url", ApiConfig.getUrl(ApiConfig.URL_LEAVE_DETAIL) + "&studentLeavesId=" + list[position].t.studentLeavesId)
                intent.putExtra("title", "请假详情")
                startActivity(intent)
            }
        }
        recyclerView.adapter = adapter
        refreshLayout.setColorSchemeResources(R.color.color_17)
        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh and the first load both fetch page 1 with 10 items, and both are
            // handled by getLeaveListSuccess.
            mPresenter.getLeaveList(studentId, 1, 10)
        }
        mPresenter.getLeaveList(studentId, 1, 10)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(messageEvent: MessageEvent) {
        // Only a "leaveApply" message reloads from page 1; any other message is ignored.
        if (messageEvent.message == "leaveApply") {
            mPresenter.getLeaveList(studentId, 1, 10)
        }
    }

    override fun getLeaveListSuccess(data: LeaveData) {
        refreshLayout.isRefreshing = false
        totalPage = data.totalPage
        pageIndex = 2
        // Clearing time makes fitData start grouping again, so the first record of the reloaded
        // list gets a header.
        time = ""
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds this same instance.
        list.clear()
        list.addAll(fitData(data.list))
        adapter.setNewData(list)
    }

    override fun getMoreLeaveListSuccess(data: LeaveData) {
        val newList = fitData(data.list)
        // The adapter shares `list` as its data, so addData appends to it
        adapter.addData(newList)
        pageIndex++
        adapter.loadMoreComplete()
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        // A failure stops both a pending load-more and the refresh spinner, whichever was running.
        adapter.loadMoreFail()
        refreshLayout.isRefreshing = false
    }

    // Inserts a header row whenever the year-month of the leave changes
    private fun fitData(data: List<LeaveBean>): List<LeaveGroupBean> {
        val list = ArrayList<LeaveGroupBean>()
        for (i in 0 until data.size) {
            // For records in months A, A, B this gives header A, record, record, header B, record.
            if (time != AppUtils.getYearMonth(data[i].studentLeavesCreateTime)) {
                time = AppUtils.getYearMonth(data[i].studentLeavesCreateTime)
                list.add(LeaveGroupBean(true, time))
            }
            list.add(LeaveGroupBean(data[i]))
        }
        return list
    }

    @OnClick(R.id.iv_back, R.id.btn_apply)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.btn_apply -> start(this, LeaveApplyActivity::class.java)
        }
    }
}
