/*
 * Lists a student's teacher contacts and management staff contacts in two RecyclerViews. initData
 * creates empty adapters and wires their click handlers. It then asks the presenter for the
 * contacts of mChooseStudentId. The presenter answers through getContactSuccess, which fills both
 * the local lists and the adapters. A row tap opens TeacherDetailActivity with the staff id, and a
 * child-view tap asks for the call permission before dialling.
 */
package com.qs.zhandroid.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import butterknife.BindView
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseFragment
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.ContactData
import com.qs.zhandroid.model.bean.TeacherStaff
import com.qs.zhandroid.presenter.ContactsPresenter
import com.qs.zhandroid.ui.activity.TeacherDetailActivity
import com.qs.zhandroid.ui.adapter.ContactAdapter
import com.qs.zhandroid.view.ContactsView
import com.tbruyelle.rxpermissions2.RxPermissions

class ContactsFragment : BaseFragment<ContactsPresenter>(), ContactsView {

    /**
     * Kept in step with the adapter data so a clicked position can be looked up. Both stay empty
     * until the first success.
     */
    private var teacherList = ArrayList<TeacherStaff>()
    private var adminList = ArrayList<TeacherStaff>()

    @BindView(R.id.rv_teacher)
    lateinit var rvTeacher: RecyclerView
    @BindView(R.id.rv_admin)
    lateinit var rvAdmin: RecyclerView

    private lateinit var teacherAdapter: ContactAdapter
    private lateinit var adminAdapter: ContactAdapter

    override fun getLayoutId(): Int = R.layout.fragment_contacts

    override fun initPresenter() {
        mPresenter = ContactsPresenter(mContext)

    }

    override fun initData() {
        teacherAdapter = ContactAdapter(null)
        adminAdapter = ContactAdapter(null)
        rvTeacher.adapter = teacherAdapter
        rvAdmin.adapter = adminAdapter
        // With nested scrolling off, neither list passes its scrolling to a nested-scrolling
        // parent.
        rvAdmin.isNestedScrollingEnabled = false
        rvTeacher.isNestedScrollingEnabled = false

        teacherAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mActivity, TeacherDetailActivity::class.java)
            // The id is sent as a String extra under "staffId".
            intent.putExtra("staffId", teacherList[position].staffId.toString())
            mActivity.startActivity(intent)
        }
        teacherAdapter.setOnItemChildClickListener { _, _, position ->
            call(teacherList[position].staffPhone)
        }

        adminAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mActivity, TeacherDetailActivity::class.java)
            intent.putExtra("staffId", adminList[position].staffId.toString())
            mActivity.startActivity(intent)
        }
        adminAdapter.setOnItemChildClickListener { _, _, position ->
            call(adminList[position].staffPhone)
        }

        // Called last, so the adapters and listeners exist before any result arrives.
        mPresenter.getContact(mChooseStudentId)

    }

    override fun getContactSuccess(data: ContactData) {
        // Cleared first, so a second success replaces the entries and positions match the adapter
        // rows.
        teacherList.clear()
        adminList.clear()
        teacherList.addAll(data.teacherStaffs)
        adminList.addAll(data.managerStaffs)

        // The adapters take the response lists themselves, while teacherList and adminList are
        // separate ArrayList copies with the same order.
        teacherAdapter.setNewData(data.teacherStaffs)
        adminAdapter.setNewData(data.managerStaffs)
    }

    /**
     * ACTION_CALL dials without a confirmation screen, so the intent is sent only after
     * RxPermissions reports CALL_PHONE as granted. A denial shows a toast instead. The permission
     * is requested again on every tap.
     */
    @SuppressLint("MissingPermission")
    private fun call(phone: String) {
        val rxPermissions = RxPermissions(mActivity)
        rxPermissions
                .request(Manifest.permission.CALL_PHONE)
                .subscribe { granted ->
                    if (granted) {
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.data = Uri.parse("tel:$phone")
                        mActivity.startActivity(intent)
                    } else {
                        "需要电话权限".toast()
                    }
                }
    }
}
