/*
 * Shows one teacher's profile. initData reads the staffId extra from the launching intent and
 * passes it to TeacherDetailPresenter. getTeacherDetailSuccess, the TeacherDetailView callback,
 * then copies the returned staff fields into the bound views. mPresenter is assigned only in
 * initPresenter, so initData relies on initPresenter having run first. The back button closes the
 * screen.
 */
package com.qs.zhandroid.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.model.bean.TeacherDetail
import com.qs.zhandroid.presenter.TeacherDetailPresenter
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.view.TeacherDetailView

class TeacherDetailActivity : BaseActivity<TeacherDetailPresenter>(), TeacherDetailView {

    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView
    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    @BindView(R.id.tv_name)
    lateinit var tvName: TextView
    @BindView(R.id.tv_detail)
    lateinit var tvDetail: TextView
    @BindView(R.id.tv_job)
    lateinit var tvJob: TextView
    @BindView(R.id.tv_teach_age)
    lateinit var tvAge: TextView
    @BindView(R.id.tv_class)
    lateinit var tvClass: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_detail
    }

    override fun initPresenter() {
        mPresenter = TeacherDetailPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "教师资料"
        // getStringExtra gives null when no staffId extra was put on the intent, and the value is
        // handed to the presenter as is.
        val teacherId = intent.getStringExtra("staffId")
        mPresenter.getTeacherDetail(teacherId)
    }

    @SuppressLint("SetTextI18n")
    override fun getTeacherDetailSuccess(data: TeacherDetail) {
        tvName.text = " ${data.staff.staffName} 老师"
        tvDetail.text = data.staff.staffDes
        tvJob.text= "职务：${data.staff.jobName}"
        tvAge.text = "教龄：${data.staff.staffWorkYear}年"
        // The class line is filled only when both the class object and its name are non-null;
        // otherwise tvClass keeps whatever text the layout gives it.
        if (null != data.staff.schoolClass && null != data.staff.schoolClass.schoolClassName){
            tvClass.text = "任教：${data.staff.schoolClass.schoolClassName}"
        }
        // When there is no portrait, the image load is skipped and ivHead keeps its layout image.
        if (data.staff.staffProtrait != null)
        GlideImageLoader.loadImage(mContext,data.staff.staffProtrait,ivHead)

    }


    @OnClick(R.id.iv_back)
    fun onClick(v: View) {
        if (v.id == R.id.iv_back) finish()
    }
}
