/*
 * Shows a pull-to-refresh list of app messages for the chosen student, requested 10 per page. The
 * first load and each refresh request page 1, and getAppMsgSuccess replaces the list and sets the
 * next page to 2. Each load-more requests pageIndex, and getMoreAppMsgSuccess appends the results
 * and advances it until pageIndex passes totalPage. Tapping a message opens its detail page and
 * marks the row as read in the local list.
 */
package com.qs.zhandroid.ui.fragment

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseFragment
import com.qs.zhandroid.model.bean.AppMsg
import com.qs.zhandroid.model.bean.Message
import com.qs.zhandroid.model.http.ApiConfig
import com.qs.zhandroid.presenter.SystemNewsPresenter
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.ui.adapter.AppMsgAdapter
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.SystemNewsView

class SystemNewsFragment : BaseFragment<SystemNewsPresenter>(), SystemNewsView {

    @BindView(R.id.swipe_refresh)
    lateinit var refreshLayout: SwipeRefreshLayout

    @BindView(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    /**
     * totalPage comes from the last page-1 response; pageIndex is the next page to request.
     */
    private var totalPage = 1
    private var pageIndex = 1
    private var list = arrayListOf<Message>()
    private lateinit var adapter: AppMsgAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_syatem_news
    }

    override fun initPresenter() {
        mPresenter = SystemNewsPresenter(mContext)
    }

    override fun initData() {
        adapter = AppMsgAdapter(list)
        var listener = BaseQuickAdapter.RequestLoadMoreListener {
            // Example: with totalPage 3, a refresh sets pageIndex to 2, pages 2 and 3 then load,
            // pageIndex becomes 4, and the next load-more only ends paging.
            if (pageIndex > totalPage) {
                adapter.loadMoreEnd()
            } else {
                mPresenter.getMoreAppMsg(mChooseStudentId, pageIndex, 10)
            }
        }
        adapter.setOnLoadMoreListener(listener, recyclerView)
        adapter.emptyView = ParkUtil.getEmptyView(mContext, "暂无消息")
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, WebActivity::class.java)
            val url = ApiConfig.getUrl(ApiConfig.URL_MESSAGE_DETAIL)
            intent.putExtra("url", "$url&messageId=${list.get(position).messageId}")
            intent.putExtra("title", "系统通知")
            startActivity(intent)
            // Sets the flag to 2 on the local item and redraws just that row.
            list.get(position).messageIsRead = 2
            adapter.notifyItemChanged(position)
        }
        recyclerView.adapter = adapter
        refreshLayout.setColorSchemeResources(R.color.color_17)
        refreshLayout.setOnRefreshListener {
            mPresenter.getAppMsg(mChooseStudentId, 1, 10)
        }
        mPresenter.getAppMsg(mChooseStudentId, 1, 10)
    }

    override fun getAppMsgSuccess(data: AppMsg) {
        refreshLayout.isRefreshing = false
        totalPage = data.totalPage
        pageIndex = 2
        // The same list object is cleared and refilled, because the adapter and the click handler
        // both index into it.
        list.clear()
        list.addAll(data.list)
        adapter.setNewData(list)
    }

    override fun getMoreAppMsgSuccess(data: AppMsg) {
        // pageIndex advances only on success, so after a failure the next load-more asks for the
        // same page again.
        pageIndex++
        adapter.addData(data.list)
        adapter.loadMoreComplete()
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        // Either request can fail, so both the load-more footer and the refresh spinner are reset.
        adapter.loadMoreFail()
        refreshLayout.isRefreshing = false
    }

}
