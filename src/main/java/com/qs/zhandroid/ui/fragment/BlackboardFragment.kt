package com.qs.zhandroid.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseFragment
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.model.bean.BlackBoardData
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.model.bean.SummaryList
import com.qs.zhandroid.presenter.BlackboardPresenter
import com.qs.zhandroid.ui.activity.BlackboardDetailActivity
import com.qs.zhandroid.ui.activity.NewMessageActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.ui.adapter.BlackboardAdapter
import com.qs.zhandroid.ui.widget.MyRadioGroup
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.BlackboardView

class BlackboardFragment : BaseFragment<BlackboardPresenter>(), BlackboardView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_blackboard
    }

    override fun initPresenter() {
        mPresenter = BlackboardPresenter(mContext)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The adapter and listeners are built only on the first time the page becomes visible.
            // After that, each time it becomes visible the chosen student is read again and page 1
            // is reloaded.
            if (adapter == null) {
                initData()
            }
            mChooseStudentHead = mContext.getSharedPref().chooseStudentHead
            mChooseStudentId = mContext.getSharedPref().chooseStudentId
            mPresenter.getBlackboardList(mChooseStudentId, 1, 10, labelId)
            GlideImageLoader.loadHead(mContext, mChooseStudentHead, ivHead)
        }
    }

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.swipe_refresh)
    lateinit var refreshLayout: SwipeRefreshLayout

    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView

    private var mLimitPopWindow: PopupWindow? = null

    private var mLimitView: View? = null
    private var list: ArrayList<SummaryList> = ArrayList()
    private var adapter: BlackboardAdapter? = null
    private var pageIndex = 1
    private var totalPage = 1
    private var labelId = 0
    private var mChoosePosition = 0
    private var headViewPosition = 0
    private var loginBean: LoginBean? = null
    private var dialog: Dialog? = null

    override fun initData() {
        GlideImageLoader.loadHead(mContext, mChooseStudentHead, ivHead)
        loginBean = LoginBean.objectFromData(mContext.getSharedPref().studentList)
        adapter = BlackboardAdapter(list)
        adapter!!.setEmptyView(ParkUtil.getEmptyView(mContext, "暂无内容"))
        adapter!!.setOnLoadMoreListener({
            // pageIndex is the next page to request; once it passes totalPage there is nothing
            // left, and the footer switches to its end state instead of sending a request.
            if (pageIndex > totalPage) {
                adapter!!.loadMoreEnd()
            } else {
                mPresenter.getMoreBlackboardList(mChooseStudentId, pageIndex, 10, labelId)
            }
        }, recyclerView)
        adapter!!.setOnItemChildClickListener { _, view, position ->
            mChoosePosition = position
            when (view.id) {
                R.id.ll_url -> {
                    val intent = Intent(mContext, WebActivity::class.java)
                    intent.putExtra("url", list[position].link!!.blackboardLinkUrl)
                    intent.putExtra("title", list[position].link!!.blackboardLinkAbstact)
                    startActivity(intent)
                }
                R.id.cb_dianz -> {
                    mPresenter.dianZan(mChooseStudentId, list[position].blackboardId.toString())
                }
            }
        }
        adapter!!.setOnItemClickListener { _, _, position ->
            val intent = Intent(activity, BlackboardDetailActivity::class.java)
            intent.putExtra("blackboardId", list[position].blackboardId.toString())
            startActivity(intent)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Glide image loads pause while the list is moving and resume once it settles, so
                // fast flings do not start loads for rows that are scrolled past.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext).resumeRequests()
                } else {
                    Glide.with(mContext).pauseRequests()
                }
            }
        })
        // A zero change duration stops the row from flashing when notifyItemChanged redraws it
        // after a like.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            mPresenter.getBlackboardListFresh(mChooseStudentId, 1, 10, labelId)
        }
        refreshLayout.setColorSchemeResources(R.color.color_17)
    }

    @SuppressLint("SetTextI18n")
    private fun initHeaderView(data: BlackBoardData) {
        val headView = LayoutInflater.from(mContext).inflate(R.layout.item_blackboard_head, null)
        val newMsgCount = headView.findViewById<TextView>(R.id.tv_msg_count)
        val newMsgHead = headView.findViewById<ImageView>(R.id.iv_msg_head)
        GlideImageLoader.loadHead(mContext, data.imgUrl, newMsgHead)
        newMsgCount.text = data.noReadCount.toString() + "条新消息"
        headView.setOnClickListener {
            val intent = Intent(mContext, NewMessageActivity::class.java)
            startActivity(intent)
            // The header goes away as soon as the new-message screen opens, so it cannot be tapped
            // twice.
            adapter!!.removeHeaderView(headView)
            headViewPosition = 0
        }
        adapter!!.setHeaderView(headView)
    }

    override fun getDataSuccess(data: BlackBoardData) {
        refreshLayout.isRefreshing = false
        // A fresh load always fetches page 1, so the next load-more request starts at page 2.
        pageIndex = 2
        totalPage = data.totalPage
        // The unread header is rebuilt on every load that reports unread messages, and all headers
        // are dropped when the count is zero.
        if (data.noReadCount != 0) {
            initHeaderView(data)
            headViewPosition = 1
        } else {
            headViewPosition = 0
            adapter!!.removeAllHeaderView()
        }
        // list is reused as the adapter's backing data, so it is cleared and refilled in place
        // rather than replaced.
        list.clear()
        list.addAll(data.list)
        adapter!!.setNewData(list)
    }

    override fun dianZanSuccess() {
        // isLike 1 is treated as not liked and 2 as liked, so a successful toggle flips the flag
        // and moves likeCount by one in the same direction.
        if (list[mChoosePosition].isLike == 1) {
            list[mChoosePosition].isLike = 2
            list[mChoosePosition].likeCount = list[mChoosePosition].likeCount + 1
        } else {
            list[mChoosePosition].isLike = 1
            list[mChoosePosition].likeCount = list[mChoosePosition].likeCount - 1
        }
        // Adapter positions count the header view, so the data index is offset by
        // headViewPosition, which is 1 while the unread header is shown and 0 otherwise.
        adapter!!.notifyItemChanged(mChoosePosition + headViewPosition)
    }

    override fun getMoreDataSuccess(data: BlackBoardData) {
        // list is the adapter's own data, so adding the page to the adapter adds it to list too.
        adapter!!.addData(data.list)
        // Advance only after a page has arrived, so a failed request retries the same page.
        pageIndex++
        adapter!!.loadMoreComplete()
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        // Any error also resets the load-more footer and the refresh spinner so that neither stays
        // stuck in its loading state.
        adapter!!.loadMoreFail()
        refreshLayout.isRefreshing = false
    }

    /**
     * 弹出学生选择框
     */
    private fun showDialog() {
        // A single Dialog is kept and reused; its content is filled in again on every call.
        if (dialog == null) {
            dialog = Dialog(mContext, R.style.CustomDialog)
        }
        ParkUtil.getDialogView(dialog, mContext, mChooseStudentId, loginBean?.studentList)
        // Closing the student picker rereads the selection from shared preferences and reloads
        // page 1 for that student, keeping the current label filter.
        dialog!!.setOnDismissListener {
            mChooseStudentId = mContext.getSharedPref().chooseStudentId
            mChooseStudentHead = mContext.getSharedPref().chooseStudentHead
            GlideImageLoader.loadHead(mContext, mChooseStudentHead, ivHead)
            mPresenter.getBlackboardList(mChooseStudentId, 1, 10, labelId)
        }
    }

    private fun showPopupWindow() {
        if (mLimitView == null) {
            mLimitView = LayoutInflater.from(mContext).inflate(R.layout.dialog_limit_choose, null)
        }
        if (mLimitPopWindow == null) {
            mLimitPopWindow = PopupWindow(mLimitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        }
        val radioGroup = mLimitView!!.findViewById<MyRadioGroup>(R.id.my_radio_group)
        radioGroup.setOnCheckedChangeListener(object : MyRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MyRadioGroup, checkedId: Int) {
                // Each option maps to a fixed labelId sent as the filter; 0 means all labels.
                when (checkedId) {
                    R.id.rb_all ->
                        labelId = 0
                    R.id.rb_class_daily -> {
                        labelId = 1
                    }
                    R.id.rb_school_daily -> {
                        labelId = 2
                    }
                    R.id.rb_learn_recommend -> {
                        labelId = 3
                    }
                    R.id.rb_policy_msg ->
                        labelId = 4
                    R.id.rb_school_recommend -> {
                        labelId = 5
                    }
                    R.id.rb_health ->
                        labelId = 6
                    R.id.rb_msg_board -> {
                        labelId = 7
                    }
                    R.id.rb_big_event -> {
                        labelId = 8
                    }
                }
                // The popup is closed after half a second so the new selection is seen first, and
                // then page 1 is reloaded with the chosen label.
                Handler().postDelayed({
                    mLimitPopWindow!!.dismiss()
                    mPresenter.getBlackboardList(mChooseStudentId, 1, 10, labelId)
                }, 500)
            }
        })
        // A background drawable is set so that outside touches and the back key close the popup.
        mLimitPopWindow!!.setBackgroundDrawable(BitmapDrawable())
        mLimitPopWindow!!.isOutsideTouchable = true
        // The activity window is dimmed while the popup is open, and the dismiss listener restores
        // full opacity using the same attributes object.
        val lp = mActivity.window.attributes
        lp.alpha = 0.6f
        mActivity.window.attributes = lp
        mLimitPopWindow!!.setOnDismissListener {
            lp.alpha = 1.0f
            mActivity.window.attributes = lp
        }
        mLimitPopWindow!!.showAsDropDown(toolbar, 0, 0)

    }

    @OnClick(R.id.iv_head, R.id.iv_choose)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_head -> showDialog()
            R.id.iv_choose -> showPopupWindow()
        }
    }
}
