/*
 * Lets a signed-in parent pick one of up to three children, then opens MainActivity. initData asks
 * ChildChoosePresenter for the list, and the presenter answers through getListSuccess. That method
 * fills the slots and keeps the LoginBean in loginData. A tap on a slot then reads the same
 * LoginBean at the matching index, stores the child's id, portrait and parent id in sharedPref,
 * and starts MainActivity.
 */
package com.qs.zhandroid.ui.activity.register

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.constraint.ConstraintLayout

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.presenter.ChildChoosePresenter
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.view.ChildChooseView

class ChildChooseActivity : BaseActivity<ChildChoosePresenter>(), ChildChooseView {

    override fun getLayoutId() = R.layout.activity_child_choose

    override fun initPresenter() {
        // The presenter must exist before initData runs, because initData calls it straight away.
        mPresenter = ChildChoosePresenter(mContext)
    }

    /**
     * Views named with 1 and 2 fill the first two slots, while the views named with 3 are bound to
     * the unsuffixed ids and fill the third slot.
     */
    @BindView(R.id.tv_name)
    lateinit var tvName3: TextView
    @BindView(R.id.tv_name1)
    lateinit var tvName1: TextView
    @BindView(R.id.tv_name2)
    lateinit var tvName2: TextView
    @BindView(R.id.iv_head)
    lateinit var ivHead3: ImageView
    @BindView(R.id.iv_head1)
    lateinit var ivHead1: ImageView
    @BindView(R.id.iv_head2)
    lateinit var ivHead2: ImageView
    @BindView(R.id.layout3)
    lateinit var layout3: ConstraintLayout
    @BindView(R.id.tv_class)
    lateinit var tvClass3: TextView
    @BindView(R.id.tv_class1)
    lateinit var tvClass1: TextView
    @BindView(R.id.tv_class2)
    lateinit var tvClass2: TextView

    /**
     * Filled by getListSuccess and read by onClick, which indexes the same lists by slot position.
     */
    private lateinit var loginData: LoginBean

    override fun initData() {
        // The result comes back asynchronously through getListSuccess rather than as a return
        // value.
        mPresenter.getChildrenList()
    }

    override fun getListSuccess(loginBean: LoginBean) {
        // studentList must be non-null; an empty list leaves every slot untouched.
        val size = loginBean.studentList!!.size
        loginData = loginBean
        for (i in 0 until size) {
            // Each index maps to a fixed slot, and indexes above 2 match no branch, so a list of
            // five students fills only three slots. schoolClass must be non-null for every student
            // shown.
            when (i) {
                0 -> {
                    val studentPortrait = loginBean.studentList!![0].studentPortrait
                    GlideImageLoader.loadHead(mContext, studentPortrait, ivHead1)
                    tvName1.text = loginBean.studentList!![0].studentName
                    tvClass1.text = loginBean.studentList!![0].schoolClass!!.schoolClassName
                }
                1 -> {
                    val studentPortrait = loginBean.studentList!![1].studentPortrait

                    GlideImageLoader.loadHead(mContext, studentPortrait, ivHead2)
                    tvName2.text = loginBean.studentList!![1].studentName
                    tvClass2.text = loginBean.studentList!![1].schoolClass!!.schoolClassName
                }
                2 -> {
                    // The third slot is made visible only here, so with two students layout3 keeps
                    // the visibility set by the layout file.
                    layout3.visibility = View.VISIBLE
                    val studentPortrait = loginBean.studentList!![2].studentPortrait
                    GlideImageLoader.loadHead(mContext, studentPortrait, ivHead3)
                    tvName3.text = loginBean.studentList!![2].studentName
                    tvClass3.text = loginBean.studentList!![2].schoolClass!!.schoolClassName
                }
            }
        }
    }

    /**
     * loginData is set only in getListSuccess, so a tap before the list arrives does nothing.
     */
    @OnClick(R.id.layout1, R.id.layout2, R.id.layout3)
    fun onClick(v: View) {
        if (!::loginData.isInitialized) return
        // Stays 0 for any id not listed below, although only the three layout ids are bound.
        var choosePosition = 0
        when (v.id) {
            R.id.layout1 -> choosePosition = 0
            R.id.layout2 -> choosePosition = 1
            R.id.layout3 -> choosePosition = 2
        }
        // Tapping layout2 gives position 1, so studentList[1] and studentParentIds[1] are stored.
        // Both lists must hold at least position + 1 entries, and studentParentIds must be
        // non-null.
        sharedPref.chooseStudentId = loginData.studentList!![choosePosition].studentId.toString()
        // A null portrait is stored as an empty string rather than null.
        if(loginData.studentList!![choosePosition].studentPortrait==null){
            sharedPref.chooseStudentHead = ""
        }else{
            sharedPref.chooseStudentHead = loginData.studentList!![choosePosition].studentPortrait!!
        }
        sharedPref.chooseStudentParentId = loginData.studentParentIds!![choosePosition].toString()


        // This activity is not finished, so pressing back returns to the chooser.
        start(MainActivity::class.java)

    }
}
