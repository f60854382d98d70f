/*
 * Drives the school home tab: it asks SchoolIndexPresenter for a banner, an unread-message flag
 * and a day card for the chosen student, and the presenter answers through the SchoolIndexView
 * callbacks below. The student comes from the inherited mChooseStudentId and mChooseStudentHead,
 * which are re-read from shared preferences when the tab becomes visible and when the student
 * dialog closes, and the requests are then repeated. getSchoolMsgSuccess picks a rest-day or
 * study-day layout from isRelax and rebuilds the card inside flContain, wiring its tiles to other
 * screens and its arrows to neighbouring dates. mDate keeps the shown day for pull-to-refresh.
 */
package com.qs.zhandroid.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseFragment
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.bean.BannerData
import com.qs.zhandroid.model.bean.IndexSchool
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.http.ApiConfig
import com.qs.zhandroid.presenter.SchoolIndexPresenter
import com.qs.zhandroid.ui.activity.BlackboardSummaryActivity
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.ui.activity.NewsActivity
import com.qs.zhandroid.ui.activity.SchoolMsgActivity
import com.qs.zhandroid.ui.activity.TodayFoodActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.SchoolIndexView
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

/**
 * 校园首页
 */

class SchoolFragment : BaseFragment<SchoolIndexPresenter>(), SchoolIndexView {


    @BindView(R.id.refresh)
    lateinit var refresh: SwipeRefreshLayout

    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView

    @BindView(R.id.iv_news)
    lateinit var ivNews: ImageView

    @BindView(R.id.banner)
    lateinit var banner: Banner

    @BindView(R.id.fl_contain)
    lateinit var flContain: FrameLayout

    /**
     * Parsed from the stored student list in initData and not assigned anywhere else; it supplies
     * the list shown in the student dialog and gates the reload in setUserVisibleHint.
     */
    private var loginBean: LoginBean? = null
    //当查询消息的日期
    private var mDate = ""
    //点击头像出现的学生列表
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_school


    override fun initPresenter() {
        // mContext must already be set when this runs, or the !! throws.
        mPresenter = SchoolIndexPresenter(mContext!!)
    }

    override fun initData() {
        loginBean = LoginBean.objectFromData(mContext!!.sharedPref.studentList)
        refresh.setColorSchemeResources(R.color.color_17)
        refresh.setOnRefreshListener {
            // Refresh passes mDate, so it reloads the day currently on screen rather than the
            // default day; haveNewMsg is refreshed here too.
            mPresenter.getSchoolMsg(mDate, mChooseStudentId)
            mPresenter.haveNewMsg(mChooseStudentId)
        }
        GlideImageLoader.loadHead(mContext!!, mChooseStudentHead, ivHead)
        // The first load sends an empty date, so the presenter chooses the day; haveNewMsg is not
        // requested here but on visibility and refresh.
        mPresenter.getBanner(mChooseStudentId)
        mPresenter.getSchoolMsg("", mChooseStudentId)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // loginBean is null until initData has run, so a visibility change that arrives earlier
        // skips this reload instead of using mPresenter and the views too soon.
        if (isVisibleToUser && loginBean != null) {
            mChooseStudentHead = mContext!!.sharedPref.chooseStudentHead
            mChooseStudentId = mContext!!.sharedPref.chooseStudentId
            mPresenter.getBanner(mChooseStudentId)
            mPresenter.getSchoolMsg("", mChooseStudentId)
            mPresenter.haveNewMsg(mChooseStudentId)
            GlideImageLoader.loadHead(mContext!!, mChooseStudentHead, ivHead)
        }
    }


    override fun getBannerSuccess(data: BannerData) {
        var images: ArrayList<String> = arrayListOf()
        // The range 0..size-1 is empty for an empty list, so no images are added; getList() itself
        // must be non-null. Entries without a picture URL are skipped, so a list of 3 with one
        // null URL gives 2 slides.
        for (i in 0..data.getList()!!.size - 1) {
            if (data.getList()!![i].bannerPicUrl != null) {
                images.add(data.getList()!![i].bannerPicUrl!!)
            }
        }
        // circle indicator
        banner.setBannerStyle(1)
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(images)
        banner.setBannerAnimation(Transformer.DepthPage)
        banner.isAutoPlay(true)
        // Slides advance automatically with a delay of 4000 between them.
        banner.setDelayTime(4000)
        banner.setIndicatorGravity(6)
        banner.setOnBannerListener(object : OnBannerListener{
            override fun OnBannerClick(position: Int) {

            }
        })
        banner.start()
    }

    override fun haveNewMsg(data: NewMessage) {
        // Only the value 1 selects ic_news_msg; 0, 2 or any other value shows ic_service_news.
        if (data.isRead == 1) {
            ivNews.setImageResource(R.drawable.ic_news_msg)
        } else {
            ivNews.setImageResource(R.drawable.ic_service_news)
        }
    }

    override fun getSchoolMsgSuccess(data: IndexSchool) {
        // The spinner stops on every success, even when isRelax is neither 1 nor 2 and the
        // previous card is left untouched.
        refresh.isRefreshing = false
        when (data.isRelax) {
            1 -> weekend(data)
            2 -> learn(data)
        }
    }

    /**
     * 休息日
     */
    private fun weekend(data: IndexSchool) {
        // Clearing first keeps exactly one day card in the container, because each call inflates a
        // new card.
        flContain.removeAllViews()
        val inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_stub_weekend, null)
        val ivRight = inflateView!!.findViewById(R.id.iv_right) as ImageView
        val ivLeft = inflateView!!.findViewById(R.id.iv_left) as ImageView
        val layoutMsg = inflateView!!.findViewById(R.id.layout_school) as ConstraintLayout
        val layoutSummary = inflateView!!.findViewById(R.id.layout_blackBoard) as ConstraintLayout
        val tvBlackBoard = inflateView!!.findViewById(R.id.tv_task) as TextView
        val tvSchool = inflateView!!.findViewById(R.id.tv_msg) as TextView
        val countBlackboard = inflateView!!.findViewById(R.id.tv_blackboard_count) as TextView
        val countSchool = inflateView!!.findViewById(R.id.tv_msg_count) as TextView
        val tvDate = inflateView!!.findViewById(R.id.tv_date) as TextView
        val tvWeek = inflateView!!.findViewById(R.id.tv_week) as TextView
        // The formatted date is stored so that a later pull-to-refresh asks for this same day.
        mDate = AppUtils.getYearMonthDay(data.date)
        tvDate.text = mDate
        tvBlackBoard.text = data.blackboard
        tvSchool.text = data.notifyMessage
        tvWeek.text = AppUtils.getWeekByDate(data.date)

        // The card is freshly inflated each time, so with a count of 0 or below the badge keeps
        // whatever visibility the layout gives it.
        if (data.blackCount > 0) {
            countBlackboard.visibility = View.VISIBLE
            countBlackboard.text = data.blackCount.toString()
        }
        if (data.notifyCount > 0) {
            countSchool.visibility = View.VISIBLE
            countSchool.text = data.notifyCount.toString()
        }

        layoutMsg.setOnClickListener { mActivity!!.start(SchoolMsgActivity::class.java) }
        layoutSummary.setOnClickListener { mActivity!!.start(BlackboardSummaryActivity::class.java) }

        // The arrows use this card's own data.date, captured in the lambda, so each press moves
        // relative to the day shown; the cast below requires the host activity to be MainActivity.
        ivRight.setOnClickListener { mPresenter.getSchoolMsgRefresh(AppUtils.dateAdd(data.date), mChooseStudentId) }
        ivLeft.setOnClickListener { mPresenter.getSchoolMsgRefresh(AppUtils.dateReduce(data.date), mChooseStudentId) }
        (mActivity as MainActivity).initCount(data.schoolTarCount)
        flContain.addView(inflateView)
    }

    /**
     * 学习日
     */
    private fun learn(data: IndexSchool) {
        // Same rebuild as weekend, with extra food and payment tiles and a payment badge.
        flContain.removeAllViews()
        val inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_stub_learn, null)
        val ivRight = inflateView!!.findViewById(R.id.iv_right) as ImageView
        val ivLeft = inflateView!!.findViewById(R.id.iv_left) as ImageView
        val layoutMsg = inflateView!!.findViewById(R.id.layout_school) as ConstraintLayout
        val layoutPay = inflateView!!.findViewById(R.id.layout_pay) as ConstraintLayout
        val layoutSummary = inflateView!!.findViewById(R.id.layout_blackBoard) as ConstraintLayout
        val layoutFood = inflateView!!.findViewById(R.id.layout_food) as ConstraintLayout
        val tvFood = inflateView!!.findViewById(R.id.tv_food_name) as TextView
        val tvBlackBoard = inflateView!!.findViewById(R.id.tv_task) as TextView
        val tvSchool = inflateView!!.findViewById(R.id.tv_msg) as TextView
        val tvPay = inflateView!!.findViewById(R.id.tv_pay_msg) as TextView
        val countPay = inflateView!!.findViewById(R.id.tv_pay_count) as TextView
        val countBlackboard = inflateView!!.findViewById(R.id.tv_blackboard_count) as TextView
        val countSchool = inflateView!!.findViewById(R.id.tv_msg_count) as TextView
        val tvDate = inflateView!!.findViewById(R.id.tv_date) as TextView
        val tvWeek = inflateView!!.findViewById(R.id.tv_week) as TextView
        mDate = AppUtils.getYearMonthDay(data.date)
        tvDate.text = mDate
        // If nutritious is null the food name is set to null.
        tvFood.text = data.nutritious?.nutritiousName
        tvBlackBoard.text = data.blackboard
        tvSchool.text = data.notifyMessage
        tvPay.text = data.paymentMessage
        tvWeek.text = AppUtils.getWeekByDate(data.date)

        if (data.blackCount > 0) {
            countBlackboard.visibility = View.VISIBLE
            countBlackboard.text = data.blackCount.toString()
        }
        if (data.paymentCount > 0) {
            countPay.visibility = View.VISIBLE
            countPay.text = data.paymentCount.toString()
        }
        if (data.notifyCount > 0) {
            countSchool.visibility = View.VISIBLE
            countSchool.text = data.notifyCount.toString()
        }

        layoutFood.setOnClickListener {
            val intent = Intent(mActivity, TodayFoodActivity::class.java)
            // When nutritious is null, the Kotlin nullable toString() sends the text "null" as the
            // id.
            intent.putExtra("nutritiousDetailId", data.nutritious?.nutritiousDetailId.toString())
            mActivity!!.startActivity(intent)
        }
        layoutMsg.setOnClickListener { mActivity!!.start(SchoolMsgActivity::class.java) }
        layoutSummary.setOnClickListener { mActivity!!.start(BlackboardSummaryActivity::class.java) }
        //校园缴费
        layoutPay.setOnClickListener {
            val intent = Intent(mActivity, WebActivity::class.java)
            val url = ApiConfig.getUrl(ApiConfig.URL_CAMPUS_PAY)
            // The student id is joined with '&', so the URL from ApiConfig.getUrl is expected to
            // already carry a query part.
            intent.putExtra("url", "$url&studentId=" + mChooseStudentId)
            intent.putExtra("title", "校园缴费")
            startActivity(intent)
        }

        ivRight.setOnClickListener {
            mPresenter.getSchoolMsgRefresh(AppUtils.dateAdd(data.date), mChooseStudentId)
        }
        ivLeft.setOnClickListener {
            mPresenter.getSchoolMsgRefresh(AppUtils.dateReduce(data.date), mChooseStudentId)
        }
        (mActivity as MainActivity).initCount(data.schoolTarCount)
        flContain.addView(inflateView)
    }

    private fun showDialog() {
        // The dialog is created once and reused; its content is rebuilt on every open with the
        // current student id and list, and loginBean must be non-null.
        if (dialog == null) {
            dialog = Dialog(mContext, R.style.CustomDialog)

        }
        ParkUtil.getDialogView(dialog, mContext, mChooseStudentId, loginBean!!.studentList)
        // On every dismiss, whether or not the student changed, the choice is re-read from shared
        // preferences and the head, banner, day card and message flag are all reloaded.
        dialog!!.setOnDismissListener {
            mChooseStudentId = mContext!!.sharedPref.chooseStudentId
            mChooseStudentHead = mContext!!.sharedPref.chooseStudentHead
            GlideImageLoader.loadHead(mContext!!, mChooseStudentHead, ivHead)
            mPresenter.getBanner(mChooseStudentId)
            mPresenter.getSchoolMsg("", mChooseStudentId)
            mPresenter.haveNewMsg(mChooseStudentId)
        }
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        // Any failed request also ends the pull-to-refresh spinner, which would otherwise keep
        // spinning.
        refresh.isRefreshing = false
    }

    @OnClick(R.id.iv_head, R.id.iv_news)
    fun onClick(v: View) {
        // The head opens the student picker and the bell opens the news list.
        when (v.id) {
            R.id.iv_head -> showDialog()
            R.id.iv_news -> mActivity!!.start(NewsActivity::class.java)
        }
    }

}
