/*
 * Shows the parent's profile, with student name, relation, class and portrait, and offers the
 * class-info web page, logout and settings. The profile is reloaded each time the fragment becomes
 * visible, using the chosen student id read from shared preferences. It is also reloaded when an
 * EventBus MessageEvent with message "myMessage" arrives. The presenter returns data through
 * getMgsSuccess, which also keeps the portrait path for the settings screen.
 */
package com.qs.zhandroid.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseFragment
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.bean.ParentMsg
import com.qs.zhandroid.model.helper.MessageEvent
import com.qs.zhandroid.model.http.ApiConfig
import com.qs.zhandroid.presenter.MyPresenter
import com.qs.zhandroid.ui.activity.SettingActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.ui.activity.register.LoginActivity
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.MyView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment<MyPresenter>(), MyView {

    @BindView(R.id.tv_name)
    lateinit var tvName: TextView
    @BindView(R.id.tv_class)
    lateinit var tvClass: TextView

    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView

    /**
     * Stays empty until a non-empty portrait arrives. It is passed to SettingActivity as "pic".
     */
    private var imgPath = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initPresenter() {
        mPresenter = MyPresenter(mContext)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Storing the id here means later refresh events and the class-info link use the same
            // student.
            mChooseStudentId = mContext.getSharedPref().chooseStudentId
            mPresenter.getPersonMsg(mChooseStudentId)
        }
    }

    override fun initData() {
        // Registers this fragment so that refresh receives MessageEvents on the main thread.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(messageEvent: MessageEvent) {
        // Any other message text is ignored. The id used is the one last stored in
        // setUserVisibleHint.
        if (messageEvent.message == "myMessage") {
            mPresenter.getPersonMsg(mChooseStudentId)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun getMgsSuccess(data: ParentMsg) {
        tvName.text = data.studentParents.studentName + " de " + data.studentParents.studentParentsRelicationDes
        tvClass.text = "班级：" + data.className
        // When the portrait is null or empty, the previous image and imgPath are kept.
        if (data.studentParents.parentsPortrait != null && data.studentParents.parentsPortrait != "") {
            imgPath = data.studentParents.parentsPortrait
            GlideImageLoader.loadHead(mContext, imgPath, ivHead)
        }

    }

    @OnClick(R.id.ll_class_msg, R.id.ll_login_out, R.id.ll_setting)
    fun onClick(v: View) {

        when (v.id) {
            R.id.ll_class_msg -> {
                val intent = Intent(mActivity, WebActivity::class.java)
                val url = ApiConfig.getUrl(ApiConfig.URL_CLASS_DETAIL)
                // The student id is appended to the configured URL after "&".
                intent.putExtra("url", "$url&studentId=$mChooseStudentId")
                intent.putExtra("title", "班级信息")
                startActivity(intent)
            }
            R.id.ll_login_out -> {
                // Logout clears the stored data through ParkUtil.clean, opens the login screen and
                // finishes the hosting activity, so Back does not return here.
                ParkUtil.clean(mContext)
                start(mActivity, LoginActivity::class.java)
                mActivity.finish()
            }
            R.id.ll_setting -> {
                val intent = Intent(mActivity, SettingActivity::class.java)
                intent.putExtra("pic", imgPath)
                startActivity(intent)
            }

        }
    }
}
