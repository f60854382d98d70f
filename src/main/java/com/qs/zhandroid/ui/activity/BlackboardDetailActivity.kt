/*
 * Shows one blackboard post (author, text, link, images, likers and paged comments) and lets the
 * user like it, comment on it or reply to a comment. initData reads the ids, wires the adapters
 * and listeners, then asks the presenter for the detail. getBlackboardDetailSuccess fills the
 * views and, when the post has comments, requests comment page 1; that result resets the page
 * counter to 2. Later pages load when the scroll view reaches its bottom, guarded by
 * enableLoadMore. Like and comment results change the local counters and lists in place instead of
 * reloading the post.
 */
package com.qs.zhandroid.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.BoardDetail
import com.qs.zhandroid.model.bean.Comment
import com.qs.zhandroid.model.bean.CommentBean
import com.qs.zhandroid.model.bean.CommentData
import com.qs.zhandroid.model.bean.Img
import com.qs.zhandroid.model.bean.Like
import com.qs.zhandroid.model.bean.LikeBean
import com.qs.zhandroid.presenter.BlackboardDetailPresenter
import com.qs.zhandroid.ui.adapter.CommentAdapter
import com.qs.zhandroid.ui.adapter.LikeAdapter
import com.qs.zhandroid.ui.widget.NineGridTestLayout
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.view.BlackboardDetailView

import java.util.Timer
import java.util.TimerTask

/**
 * 小黑板详情
 */
class BlackboardDetailActivity : BaseActivity<BlackboardDetailPresenter>(), BlackboardDetailView {

    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView
    @BindView(R.id.refresh)
    lateinit var refreshLayout: SwipeRefreshLayout
    @BindView(R.id.scrollView)
    lateinit var scrollView: NestedScrollView
    @BindView(R.id.tv_name)
    lateinit var tvName: TextView
    @BindView(R.id.tv_type)
    lateinit var tvType: TextView
    @BindView(R.id.tv_time)
    lateinit var tvTime: TextView
    @BindView(R.id.tv_content)
    lateinit var tvContent: TextView
    @BindView(R.id.nine_image)
    lateinit var nineLayout: NineGridTestLayout
    @BindView(R.id.ll_url)
    lateinit var layoutLink: LinearLayout
    @BindView(R.id.iv_link)
    lateinit var ivLink: ImageView
    @BindView(R.id.tv_link)
    lateinit var tvLink: TextView
    @BindView(R.id.rv_dianz)
    lateinit var likeRecyclerView: RecyclerView
    @BindView(R.id.rv_comment)
    lateinit var commentRecyclerView: RecyclerView
    @BindView(R.id.ll_dianz)
    lateinit var dianzLayout: LinearLayout
    @BindView(R.id.ll_comment)
    lateinit var commentLayout: LinearLayout
    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    @BindView(R.id.cb_dianz)
    lateinit var cbDianz: CheckBox
    @BindView(R.id.tv_comment)
    lateinit var tvComment: TextView

    /**
     * Kept locally so like and comment results can update the button labels without another detail
     * request.
     */
    private var likeCount = 0//点赞数量
    private var commentCount = 0//评论数量
    private lateinit var blackboardId: String //小黑板ID
    private lateinit var commentAdapter: CommentAdapter//评论适配器
    private lateinit var likeAdapter: LikeAdapter//点赞人适配器
    private lateinit var studentId: String
    private lateinit var studentParentId: String
    private var dialog: Dialog? = null
    private var etComment: EditText? = null
    /**
     * Set from the first comment page; onLoadMoreRequested compares pageIndex with it to decide
     * whether another page exists.
     */
    private var mTotalPage: Int = 0
    private var enableLoadMore = true
    /**
     * Next comment page to request. getCommentSuccess sets it to 2 because page 1 is already
     * shown, and getMoreCommentSuccess increments it after each added page.
     */
    private var pageIndex = 1
    /**
     * The same list objects are given to the adapters, so clearing and refilling them here refills
     * the lists on screen.
     */
    private var commentList: ArrayList<CommentBean> = arrayListOf()
    private var likeList: ArrayList<LikeBean> = arrayListOf()
    private var linkUrl: String? = null
    private var linkTitle: String? = null
    override fun getLayoutId(): Int = R.layout.activity_blackboard_detail

    override fun initPresenter() {
        mPresenter = BlackboardDetailPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "小黑板"
        // The post id must come in the launching intent under "blackboardId"; every presenter call
        // below uses it.
        blackboardId = intent.getStringExtra("blackboardId")
        studentParentId = sharedPref.chooseStudentParentId
        studentId = sharedPref.chooseStudentId
        // Likers are laid out seven to a row.
        val manager = StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL)

        commentAdapter = CommentAdapter(commentList)
        commentRecyclerView.adapter = commentAdapter
        // With nested scrolling off, the comment list scrolls along with the outer
        // NestedScrollView, whose scroll listener drives paging.
        commentRecyclerView.isNestedScrollingEnabled = false
        // Tapping a comment opens the input dialog with that comment's id, so the text is sent as
        // a reply to it.
        commentAdapter.setOnItemClickListener { _, _, position ->
            showDialog("回复" + commentList[position].blackboardCommentUserName, commentList[position].blackboardCommentId.toString())

        }
        likeAdapter = LikeAdapter(likeList)
        likeRecyclerView.layoutManager = manager
        likeRecyclerView.adapter = likeAdapter
        refreshLayout.setOnRefreshListener {
            // A pull-to-refresh reloads only the detail; the comments are then reloaded from page
            // 1 through getBlackboardDetailSuccess.
            mPresenter.getBlackboardDetail(blackboardId, studentId)
        }

        refreshLayout.setColorSchemeResources(R.color.color_17)
        //点赞
        cbDianz.setOnClickListener {
            mPresenter.dianZan(studentId, blackboardId)
        }
        //评论
        tvComment.setOnClickListener {
            // "0" is passed as the target id for a comment on the post itself rather than a reply.
            showDialog("评论", "0")
        }

        // The listener fires only when scrollY exactly equals the child's height minus the
        // viewport height, that is, at the very bottom. Example: content 2000 px tall, viewport
        // 800 px, so scrolling reaches 1200.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (scrollY == v!!.getChildAt(0).measuredHeight - v.measuredHeight) {
                if (enableLoadMore) {
                    onLoadMoreRequested()
                }
            }
        })
        // First load of the post once all listeners are in place.
        mPresenter.getBlackboardDetail(blackboardId, studentId)
    }

    /**
     * The flag is cleared before any request. It is set back when the last page has been passed,
     * in getMoreCommentSuccess, or in showErrorMsg, so a failed page is requested again.
     */
    private fun onLoadMoreRequested() {
        enableLoadMore = false
        // Example with totalPage 3: pages 2 and 3 are fetched, pageIndex becomes 4, and the next
        // request at the bottom only calls loadMoreEnd.
        if (pageIndex > mTotalPage) {
            commentAdapter.loadMoreEnd()
            enableLoadMore = true
        } else {
            mPresenter.getMoreBoardComment(blackboardId, pageIndex, 10)

        }
    }

    @SuppressLint("SetTextI18n")
    override fun getBlackboardDetailSuccess(boardDetail: BoardDetail) {
        val data = boardDetail.blackboard
        //头像
        GlideImageLoader.loadImage(mContext, data.staffImg, ivHead)
        // Ends the spinner here; getCommentSuccess ends it again after the comment request it may
        // start below.
        refreshLayout.isRefreshing = false
        tvName.text = data.blackboardStaffName
        tvType.text = data.blackboardLableName
        likeCount = data.likeCount
        commentCount = data.commentCount
        cbDianz.text = "赞($likeCount)"
        tvComment.text = "评论($commentCount)"
        tvTime.text = AppUtils.getDetailDay(data.blackboardTime)
        //是否赞过
        if (data.isLike != 1) {
            cbDianz.isChecked = true
        } else {
            cbDianz.isChecked = false

        }
        //内容
        if (data.blackboardContent == "") {
            tvContent.visibility = View.GONE
        } else {
            tvContent.text = data.blackboardContent
        }
        //链接相关
        if (data.link != null) {
            linkTitle = data.link.blackboardLinkAbstact
            linkUrl = data.link.blackboardLinkUrl
            layoutLink.visibility = View.VISIBLE
            tvLink.text = linkTitle
            GlideImageLoader.loadImage(mContext, data.link.blackboardCoverUrl, ivLink)
        }
        //图片
        if (data.pictureList.isNotEmpty()) {
            nineLayout.visibility = View.VISIBLE
            val list: ArrayList<Img> = arrayListOf()
            // Each picture URL is wrapped in an Img, the form setUrlList takes.
            for (i in 0 until data.pictureList.size) {
                val img = Img()
                img.url = data.pictureList[i].pictureUrl
                list.add(img)
            }
            nineLayout.setUrlList(list)
        }
        //点赞
        if (data.likeCount != 0) {
            // Clearing before adding keeps a refresh from showing the likers twice.
            likeList.clear()
            likeList.addAll(data.likeList)
            likeAdapter.setNewData(likeList)
        } else {
            dianzLayout.visibility = View.GONE
        }
        //评论
        if (data.commentCount != 0) {
            // Page 1 with ten comments per page; the same page size is used for later pages.
            mPresenter.getBoardComment(blackboardId,1,10)
        } else {
            commentLayout.visibility = View.GONE
        }
    }

    override fun getCommentSuccess(commentData: CommentData) {
        refreshLayout.isRefreshing = false
        // Page 1 has just been shown, so the next load-more request starts at page 2.
        pageIndex = 2
        mTotalPage = commentData.totalPage
        commentList.clear()
        commentList.addAll(commentData.list)
        commentAdapter.setNewData(commentList)
    }

    override fun getMoreCommentSuccess(commentData: CommentData) {
        // Appends below the comments already shown; enableLoadMore is reopened only after the page
        // is in.
        commentAdapter.addData(commentData.list)
        pageIndex++
        enableLoadMore = true
    }

    @SuppressLint("SetTextI18n")
    override fun dianZanSuccess(like: Like) {
        // A null blackboardLike is taken to mean the like was removed. The user's entry is matched
        // by the parent id stored in preferences and a like type of 1.
        if (like.blackboardLike == null) {
            var deletePosition = -1
            for (i in 0 until likeList.size) {
                if (studentParentId == likeList[i].blackboardLikeUserId.toString() && likeList[i].blackboardLikeType == 1) {
                    deletePosition = i
                    break
                }
            }
            // The count drops only when a matching entry is found, so a missing entry leaves the
            // label unchanged.
            if (deletePosition != -1) {
                likeCount--
                cbDianz.text = "赞($likeCount)"
                likeList.removeAt(deletePosition)
            }
            if (likeCount == 0) {
                dianzLayout.visibility = View.GONE
            }
        } else {
            likeCount++
            cbDianz.text = "赞($likeCount)"
            // Going from zero to one like shows the likers section, which is hidden when a post
            // has no likes.
            if (likeCount == 1) {
                dianzLayout.visibility = View.VISIBLE
            }
            likeList.add(like.blackboardLike)
        }
        // Hands the changed list back to the adapter so the liker grid redraws.
        likeAdapter.setNewData(likeList)

    }

    @SuppressLint("SetTextI18n")
    override fun commentSuccess(data: Comment) {
        if (data.comment != null) {
            // The new comment is inserted at the top rather than fetched again with a page
            // request.
            commentAdapter.addData(0, data.comment)
        }
        if (commentList.size > 0) {
            commentLayout.visibility = View.VISIBLE
        }
        // The counter goes up on every success, even when the response carries no comment object.
        commentCount++
        tvComment.text = "评论($commentCount)"

    }

    @OnClick(R.id.iv_back, R.id.ll_url)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_url -> {
                val intent = Intent(mContext, WebActivity::class.java)
                // linkUrl and linkTitle stay null when the post has no link.
                intent.putExtra("url", linkUrl)
                intent.putExtra("title", linkTitle)
                startActivity(intent)
            }
        }
    }

    private fun showDialog(s: String, id: String) {
        // A single Dialog is kept and reused, but a new view is inflated on each call, so
        // etComment always refers to the newest input field.
        if (dialog == null) {
            dialog = Dialog(mContext, R.style.dialog)
        }
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment, null)

        val tvSend = view.findViewById<View>(R.id.tv_send) as TextView
        etComment = view.findViewById<View>(R.id.et_message) as EditText
        // The hint shows either "评论" or "回复" followed by the name of the user being replied to.
        etComment!!.hint = s

        tvSend.setOnClickListener {

            if (etComment!!.text.isEmpty()) {
                "请输入评论".toast()
            } else {
                // The keyboard is hidden before the dialog is dismissed, while the field's window
                // token still belongs to a shown window.
                hideSoftInput(etComment!!)
                dialog!!.dismiss()
                mPresenter.commentBlackboard(studentId, blackboardId, id, etComment!!.text.toString())

            }

        }
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)
        dialog!!.window.setGravity(Gravity.BOTTOM)
        val m = windowManager
        val d = m.defaultDisplay //获取屏幕宽、高用
        val p = dialog!!.window.attributes  //获取对话框当前的参数值
        // The dialog is made as wide as the screen and placed at the bottom, like an input bar.
        p.width = d.width    //宽度设置为屏幕宽度
        dialog!!.window.attributes = p
        dialog!!.show()
        // The 300 ms delay lets the dialog show before focus and the keyboard are requested on the
        // main thread; the timer's thread then ends.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { showKeyboard() }
                timer.cancel()
            }
        }, 300)
    }

    /**
     * Works only after showDialog has set etComment, and must run on the main thread, which is why
     * the timer posts it through runOnUiThread.
     */
    fun showKeyboard() {
        if (etComment != null) {
            etComment!!.isFocusable = true
            etComment!!.isFocusableInTouchMode = true
            etComment!!.requestFocus()
            val inputManager = etComment!!.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(etComment, 0)
        }
    }

    private fun hideSoftInput(view: View) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun dismissDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * After a failed request the spinner is stopped and enableLoadMore is reopened; pageIndex is
     * left unchanged, so the next scroll to the bottom asks for the same page.
     */
    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        refreshLayout.isRefreshing = false
        enableLoadMore = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still showing when the activity is destroyed.
        dismissDialog()
    }

}
