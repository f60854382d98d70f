/*
 * Shows the message list for the student id kept in shared preferences, paging it from
 * NewMessagePresenter ten items at a time and clearing it on request. initData loads page 1.
 * getListSuccess resets the list and sets pageIndex to 2, each load-more request asks for
 * pageIndex, and getMoreListSuccess advances it. messageList is shared with the adapter;
 * cleanMessage checks its size before asking the presenter to clear, and cleanSuccess empties it
 * afterwards.
 */
package com.qs.zhandroid.ui.activity

import android.support.v7.widget.RecyclerView
import android.view.View

import butterknife.BindView
import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.NewMessageBean
import com.qs.zhandroid.model.bean.NewMessageData
import com.qs.zhandroid.presenter.NewMessagePresenter
import com.qs.zhandroid.ui.adapter.NewMessageAdapter
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.NewMessageView

/**
 * 消息中心
 */
class NewMessageActivity : BaseActivity<NewMessagePresenter>(), NewMessageView {
    override fun getLayoutId(): Int {
        return R.layout.activity_new_message
    }

    @BindView(R.id.rv_msg)
    lateinit var recyclerView: RecyclerView

    private lateinit var mStudentId: String
    private lateinit var adapter: NewMessageAdapter
    private val messageList = ArrayList<NewMessageBean>()
    private var totalPage = 0
    private var pageIndex = 0

    override fun initPresenter() {
        mPresenter = NewMessagePresenter(mContext)
    }

    override fun initData() {
        mStudentId = getSharedPref(this).chooseStudentId
        adapter = NewMessageAdapter(messageList)
        adapter.setEmptyView(ParkUtil.getEmptyView(mContext, "暂无消息"))
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // With totalPage 3, pages 2 and 3 load as pageIndex moves from 2 to 3 to 4; at the
            // next trigger 4 > 3, so loading ends.
            if (pageIndex > totalPage) {    //数据加载完毕
                adapter.loadMoreEnd()
            } else {
                mPresenter.getMoreBlackboardNewMessage(mStudentId, pageIndex, 10)
            }
        }, recyclerView)
        recyclerView.adapter = adapter
        mPresenter.getBlackboardNewMessage(mStudentId, 1, 10)
    }

    override fun fitSystem() {

    }

    override fun getListSuccess(data: NewMessageData) {
        totalPage = data.totalPage
        // Page 1 has just arrived, so the next load-more asks for page 2; any fresh load therefore
        // restarts paging from the beginning.
        pageIndex = 2
        messageList.clear()
        messageList.addAll(data.list)
        adapter.setNewData(messageList)
    }

    override fun getMoreListSuccess(data: NewMessageData) {
        // messageList is the adapter's own data, so the new items reach it once, through addData,
        // and cleanMessage sees the true count.
        adapter.addData(data.list)
        // pageIndex moves only here, after a page arrives, so the page requested next is always
        // one past the last page received.
        pageIndex++
        adapter.loadMoreComplete()
    }

    //清空消息列表成功
    override fun cleanSuccess() {
        toast("清空成功")
        messageList.clear()
        adapter.setNewData(messageList)
    }

    //清空消息列表
    private fun cleanMessage() {
        // An empty list is answered locally, so the presenter is only asked to clear when there is
        // something to clear.
        if (messageList.size == 0) {
            toast("没有消息记录")
        } else {
            mPresenter.cleanMessage(mStudentId)
        }
    }

    @OnClick(R.id.iv_back, R.id.tv_clean)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back    //返回
            -> finish()
            R.id.tv_clean   //清空
            -> cleanMessage()
        }
    }
}
