/*
 * Shows a service screen for the chosen student: a head image, a news icon, and entries that open
 * other activities. The chosen student id and head image are read again from shared preferences
 * when the fragment becomes visible and when the student picker dialog closes. Both events then
 * ask the presenter for new-message status, which comes back through haveNewMsg and sets the news
 * icon. The dialog reads loginBean, so initData must run before the first tap on the head image.
 */
package com.qs.zhandroid.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseFragment
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.http.ApiConfig
import com.qs.zhandroid.presenter.ServicePresenter
import com.qs.zhandroid.ui.activity.ClassPhotoActivity
import com.qs.zhandroid.ui.activity.LeaveActivity
import com.qs.zhandroid.ui.activity.NewsActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.ServiceView

class ServiceFragment : BaseFragment<ServicePresenter>(), ServiceView {

    /**
     * Created on the first tap on the head image and reused afterwards; onDestroyView dismisses it
     * if it is showing.
     */
    private var dialog: Dialog? = null

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.iv_news)
    lateinit var ivNews: ImageView

    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView

    /**
     * Parsed in initData from the stored student list; showDialog reads it, so it must be set
     * before the head image is tapped.
     */
    private lateinit var loginBean: LoginBean

    override fun getLayoutId(): Int {
        return R.layout.fragment_service
    }

    override fun initPresenter() {
        mPresenter = ServicePresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "服务"
        GlideImageLoader.loadHead(mContext, mChooseStudentHead, ivHead)
        loginBean = LoginBean.objectFromData(mContext.sharedPref.studentList)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Reloaded on each visibility change because another screen or the picker may have
            // changed the chosen student while this page was hidden.
            mChooseStudentHead = mContext.sharedPref.chooseStudentHead
            mChooseStudentId = mContext.sharedPref.chooseStudentId
            mPresenter.haveNewMsg(mChooseStudentId)
            GlideImageLoader.loadHead(mContext, mChooseStudentHead, ivHead)
        }
    }

    override fun haveNewMsg(data: NewMessage) {
        // Only a value of exactly 1 selects ic_news_msg; any other value, such as 0 or 2, shows
        // the plain service icon.
        if (data.isRead == 1) {
            ivNews.setImageResource(R.drawable.ic_news_msg)
        } else {
            ivNews.setImageResource(R.drawable.ic_service_news)
        }
    }

    private fun showDialog() {
        if (dialog == null) {
            dialog = Dialog(mContext, R.style.CustomDialog)
        }
        ParkUtil.getDialogView(dialog, mContext, mChooseStudentId, loginBean.studentList)
        // reload the chosen student once the picker closes
        dialog?.setOnDismissListener {
            mChooseStudentId = mContext.sharedPref.chooseStudentId
            mChooseStudentHead = mContext.sharedPref.chooseStudentHead
            GlideImageLoader.loadHead(mContext, mChooseStudentHead, ivHead)
            mPresenter.haveNewMsg(mChooseStudentId)
        }
    }

    @OnClick(R.id.iv_head, R.id.iv_news, R.id.tv_photo, R.id.tv_pay, R.id.tv_leave)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_head -> {
                showDialog()
            }
            R.id.iv_news -> {
                mActivity.start(NewsActivity::class.java)
            }
            R.id.tv_photo -> {
                mActivity.start(ClassPhotoActivity::class.java)
            }
            R.id.tv_pay -> {
                val intent = Intent(mActivity, WebActivity::class.java)
                val url = ApiConfig.getUrl(ApiConfig.URL_CAMPUS_PAY)
                // The id is joined with &, so for chosen student 7 the extra ends in
                // "&studentId=7" after the configured pay URL.
                intent.putExtra("url", "$url&studentId=$mChooseStudentId")
                intent.putExtra("title", "校园缴费")
                startActivity(intent)
            }
            R.id.tv_leave -> {
                mActivity.start(LeaveActivity::class.java)
            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps a showing dialog from outliving the fragment's view and leaking
        // its window.
        if (dialog != null) {
            if (dialog!!.isShowing)
                dialog!!.dismiss()
        }
    }
}
