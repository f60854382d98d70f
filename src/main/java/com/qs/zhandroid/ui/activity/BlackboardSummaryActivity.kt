/*
 * Shows a blackboard summary list grouped by day for the student id stored in shared preferences,
 * and lets each entry's like state be toggled. initData wires up the adapter and pull-to-refresh,
 * then asks the presenter for the summary and for the new-message state. The presenter reports
 * back through the view callbacks, which update the shared list, the refresh spinner and the news
 * icon.
 */
package com.qs.zhandroid.ui.activity

import android.support.v4.widget.SwipeRefreshLayout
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
import com.qs.zhandroid.model.bean.BoardSummary
import com.qs.zhandroid.model.bean.DayList
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.presenter.BlackboardSummaryPresenter
import com.qs.zhandroid.ui.adapter.SummaryAdapter
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.BlackboardSummaryView

class BlackboardSummaryActivity: BaseActivity<BlackboardSummaryPresenter>(),BlackboardSummaryView{

    override fun getLayoutId(): Int = R.layout.activity_blackboard_summary

    @BindView(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.refresh)
    lateinit var refreshLayout: SwipeRefreshLayout

    @BindView(R.id.tv_title)
    lateinit var tvTitle:TextView

    @BindView(R.id.iv_news)
    lateinit var ivNews:ImageView

    private lateinit var adapter: SummaryAdapter

    /**
     * Read once in initData; every presenter request sends it.
     */
    private lateinit var studentId: String

    /**
     * The same instance is handed to the adapter, so in-place edits here are what the adapter
     * draws.
     */
    private val list = ArrayList<DayList>()

    // Day group and item index of the entry whose like is being toggled
    private var mChoosePosition = -1

    private var mChildPosition = -1

    override fun initPresenter() {
        mPresenter = BlackboardSummaryPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "黑板摘要"
        studentId = getSharedPref(this).chooseStudentId
        adapter = SummaryAdapter(this, list)
        adapter.emptyView = ParkUtil.getSummaryEmptyView(mContext)
        adapter.setFooterView(ParkUtil.getSummaryFooterView(mContext))
        recyclerView.setItemViewCacheSize(7)
        // A zero change duration makes notifyItemChanged redraw a toggled like without a
        // cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        refreshLayout.setColorSchemeResources(R.color.color_17)
        // Repeats the initial request; the spinner is cleared in getSummarySuccess or
        // showErrorMsg.
        refreshLayout.setOnRefreshListener {
            mPresenter.getBlackboardSummary(studentId,7)
        }
        mPresenter.getBlackboardSummary(studentId,7)
        mPresenter.haveNewMsg(studentId)
    }

    override fun haveNewMsg(data: NewMessage) {
        // Any isRead value other than 1 selects ic_service_news.
        if(data.isRead == 1){
            ivNews.setImageResource(R.drawable.ic_news_msg)
        }else{
            ivNews.setImageResource(R.drawable.ic_service_news)
        }
    }

    override fun getSummarySuccess(boardSummary: BoardSummary) {
        refreshLayout.isRefreshing = false
        // Refilling the existing list keeps the adapter's reference valid while replacing all of
        // its content.
        list.clear()
        list.addAll(boardSummary.list)
        adapter.setNewData(list)
    }

    /**
     * Stores the indices before the request because dianZanSuccess gets no arguments and reads
     * them back; a second call before success replaces them.
     */
    fun dianZan(parentPosition:Int,position:Int){
        mChoosePosition = parentPosition
        mChildPosition = position
        mPresenter.dianZan(studentId,list[parentPosition].list[position].blackboardId.toString())
    }

    override fun dianZanSuccess() {
        // Toggles between 1 and 2: isLike 1 with likeCount 4 becomes isLike 2 with likeCount 5,
        // and any other value becomes 1 with the count lowered by one.
        if(list[mChoosePosition].list[mChildPosition].isLike == 1){
            list[mChoosePosition].list[mChildPosition].isLike = 2
            list[mChoosePosition].list[mChildPosition].likeCount = list[mChoosePosition].list[mChildPosition].likeCount+1
        }else{
            list[mChoosePosition].list[mChildPosition].isLike = 1
            list[mChoosePosition].list[mChildPosition].likeCount = list[mChoosePosition].list[mChildPosition].likeCount-1
        }
        // Redraws the whole day group at its index, not just the single entry.
        adapter.notifyItemChanged(mChoosePosition)
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        refreshLayout.isRefreshing = false
    }

    @OnClick(R.id.iv_back,R.id.iv_news)
    fun onClick(v:View){
        when(v.id){
            R.id.iv_back -> finish()
            R.id.iv_news -> start(this,NewsActivity::class.java)
            else -> {}
        }
    }
}
