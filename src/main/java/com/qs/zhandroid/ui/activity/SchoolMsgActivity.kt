/*
 * Shows the chosen child's school notices ten at a time through SchoolMsgPresenter. The presenter
 * calls back getSchoolMsgSuccess for page 1, getMoreSchoolMsgSuccess for later pages and
 * showErrorMsg on failure. list is the list the adapter holds, so both success callbacks change
 * what is shown. Tapping a notice opens it in WebActivity with a title and marks it read in place.
 */
package com.qs.zhandroid.ui.activity

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.model.bean.SchoolMsg
import com.qs.zhandroid.model.bean.SchoolNotify
import com.qs.zhandroid.model.http.ApiConfig
import com.qs.zhandroid.presenter.SchoolMsgPresenter
import com.qs.zhandroid.ui.adapter.SchoolMsgAdapter
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.SchoolMsgView

/**
 * 学校通知：分页列表，未读标记，点击打开通知详情
 */
class SchoolMsgActivity : BaseActivity<SchoolMsgPresenter>(), SchoolMsgView {

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.swipe_refresh)
    lateinit var refreshLayout: SwipeRefreshLayout

    @BindView(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    /**
     * pageIndex 是下一次要请求的页；刷新取第 1 页后置为 2
     */
    private var totalPage = 1
    /**
     * Example: with totalPage 3, a refresh sets pageIndex to 2. Two load-more calls then fetch
     * pages 2 and 3 and leave it at 4, so the next load-more ends the list.
     */
    private var pageIndex = 1
    private val list = arrayListOf<SchoolNotify>()
    private lateinit var adapter: SchoolMsgAdapter
    private lateinit var mStudentId: String

    override fun getLayoutId(): Int {
        return R.layout.activity_school_msg
    }

    override fun initPresenter() {
        mPresenter = SchoolMsgPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "学校通知"
        // Read once when the screen starts; a later change of the chosen child does not reach this
        // screen.
        mStudentId = sharedPref.chooseStudentId
        adapter = SchoolMsgAdapter(list)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            if (pageIndex > totalPage) {
                adapter.loadMoreEnd()
            } else {
                mPresenter.getMoreSchoolMsg(mStudentId, pageIndex, 10)
            }
        }, recyclerView)
        adapter.emptyView = ParkUtil.getEmptyView(mContext, "暂无通知")
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val notify = list[position]
            val intent = Intent(this@SchoolMsgActivity, WebActivity::class.java)
            // The notice id is added after "&" as an extra query parameter.
            intent.putExtra("url", ApiConfig.getUrl(ApiConfig.URL_INFO_DETAIL) + "&notifyId=" + notify.notifyId)
            intent.putExtra("title", "通知详情")
            startActivity(intent)
            // 本地标记为已读（2），不用重新加载列表
            notify.isRead = 2
            adapter.notifyItemChanged(position)
        }
        recyclerView.adapter = adapter
        refreshLayout.setColorSchemeResources(R.color.color_17)
        refreshLayout.setOnRefreshListener {
            mPresenter.getSchoolMsg(mStudentId, 1, 10)
        }
        mPresenter.getSchoolMsg(mStudentId, 1, 10)
    }

    override fun getSchoolMsgSuccess(data: SchoolMsg) {
        refreshLayout.isRefreshing = false
        totalPage = data.totalPage
        // Page 1 is now loaded, so the next load-more asks for page 2; the old rows are replaced,
        // not kept.
        pageIndex = 2
        list.clear()
        list.addAll(data.list)
        adapter.setNewData(list)
    }

    override fun getMoreSchoolMsgSuccess(data: SchoolMsg) {
        pageIndex++
        // 适配器持有的就是 list，addData 已经把这一页加进 list，不能再 addAll
        adapter.addData(data.list)
        adapter.loadMoreComplete()
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        // Shared by the refresh and the load-more request: it ends whichever spinner was running,
        // the load-more one or the pull-to-refresh one.
        adapter.loadMoreFail()
        refreshLayout.isRefreshing = false
    }

    @OnClick(R.id.iv_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }
}
