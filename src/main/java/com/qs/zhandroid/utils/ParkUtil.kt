/*
 * Holds shared UI helpers: clearing the stored session and child selection, inflating empty,
 * header and footer views for lists, and building the child picker dialog. The picker reads and
 * writes the same SharedPref properties that clean resets. The chosen child id, its parent id and
 * its head therefore live in preferences, not in the dialog. Views are inflated without a parent,
 * so callers must attach them.
 */
package com.qs.zhandroid.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qs.zhandroid.R
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.bean.LoginBean
import com.qs.zhandroid.ui.activity.MainActivity

object ParkUtil {

    /**
     * 清除數據
     */
    fun clean(mContext: Context) {
        // token and appSecret go back to the literal "null" string that their getters also return
        // when unset, so a cleared value reads the same as one never stored. single returns to its
        // default of 1, while phone and setNumber are left untouched.
        mContext.getSharedPref().token = "null"
        mContext.getSharedPref().appSecret = "null"
        mContext.getSharedPref().chooseStudentId = ""
        mContext.getSharedPref().single = 1
        mContext.getSharedPref().parentId = ""
        mContext.getSharedPref().studentList = ""
        mContext.getSharedPref().chooseStudentHead = ""
        mContext.getSharedPref().chooseStudentParentId = ""
    }

    /**
     * Fills tv_text with the caller's message; getWeekEmptyView does the same with a different
     * layout.
     */
    fun getEmptyView(context: Context, s: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
        val emptyText = view.findViewById<TextView>(R.id.tv_text)
        emptyText.text = s
        return view
    }

    /**
     * This view and the two summary views below wire the same tv_go_blackboard id to open
     * MainActivity, and differ only in the layout they inflate.
     */
    fun getSummaryEmptyView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.empty_blackboard_summary, null);
        val tvBlackboard = view.findViewById<TextView>(R.id.tv_go_blackboard)
        tvBlackboard.setOnClickListener {
            context.start(MainActivity::class.java)
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    fun getSummaryEmptyItemView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.empty_summary, null);
        val tvBlackboard = view.findViewById<TextView>(R.id.tv_go_blackboard)
        tvBlackboard.setOnClickListener {
            context.start(MainActivity::class.java)
        }
        return view

    }

    fun getWeekEmptyView(context: Context, s: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.empty_week_food, null);
        val emptyText = view.findViewById<TextView>(R.id.tv_text)
        emptyText.text = s
        return view
    }

    fun getWhiteHeadView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.head_white, null)
    }

    fun getSummaryFooterView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.footerview_summary, null);
        val tvBlackboard = view.findViewById<TextView>(R.id.tv_go_blackboard)
        tvBlackboard.setOnClickListener {
            context.start(MainActivity::class.java)
        }
        return view
    }

    fun getFooterView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.footer_add, null)
    }

    /**
     * Builds one row per student in the dialog's layout. The row whose studentId string equals
     * mChooseStudentId uses the chosen layout and has no click action; every other row gets a
     * choose button. list and dialog must be non-null, because the !! calls throw otherwise, and
     * an empty list shows an empty dialog. For example, with ids 5 and 7 and mChooseStudentId "7",
     * row 0 is selectable and row 1 is shown as chosen.
     */
    fun getDialogView(
        dialog: Dialog?,
        mContext: Context,
        mChooseStudentId: String,
        list: List<LoginBean.StudentListBean>?
    ) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_child, null);
        val linearLayout = view.findViewById<LinearLayout>(R.id.layout)

        for (i in 0..list!!.size - 1) {
            // The comparison uses the string form, so the stored id must be written with toString,
            // as the click handler below does.
            if (mChooseStudentId == list!![i].studentId.toString()) {
                val childView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_child_choosed, null);
                val tvName = childView.findViewById<TextView>(R.id.tv_name)
                val tvClass = childView.findViewById<TextView>(R.id.tv_class)
                val ivHead = childView.findViewById<ImageView>(R.id.iv_head)
                GlideImageLoader.loadHead(mContext, list!![i].studentPortrait, ivHead)
                tvName.text = list!![i].studentName
                tvClass.text = list!![i].schoolClass?.schoolClassName
                linearLayout.addView(childView)
            } else {
                val childView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_child_choose, null);
                val tvChoose = childView.findViewById<TextView>(R.id.tv_choose)
                val tvName = childView.findViewById<TextView>(R.id.tv_name)
                val tvClass = childView.findViewById<TextView>(R.id.tv_class)
                val ivHead = childView.findViewById<ImageView>(R.id.iv_head)
                GlideImageLoader.loadHead(mContext, list!![i].studentPortrait, ivHead)
                tvName.text = list!![i].studentName
                tvClass.text = list[i].schoolClass?.schoolClassName
                // Selecting dismisses the dialog first, then stores the new id, its studentParents
                // id (same index in the stored login) and portrait.
                tvChoose.setOnClickListener {
                    dialog!!.dismiss()
                    mContext.getSharedPref().chooseStudentId = list!![i].studentId.toString()
                    // The stored studentList is parsed again on every tap, and the !! throws if it
                    // has no studentParentIds.
                    mContext.getSharedPref().chooseStudentParentId = LoginBean.objectFromData(mContext.getSharedPref().studentList).studentParentIds!![i].toString()
                    // chooseStudentHead is a non-null String, so a missing portrait is stored as
                    // an empty string.
                    if (list!![i].studentPortrait == null) {
                        mContext.getSharedPref().chooseStudentHead = ""
                    } else {
                        mContext.getSharedPref().chooseStudentHead = list!![i].studentPortrait!!
                    }
                }
                linearLayout.addView(childView)
            }
        }
        // Cancelable and cancel-on-outside-touch let the user close the dialog without choosing,
        // which leaves the stored selection as it was.
        dialog!!.setContentView(view);
        dialog!!.setCanceledOnTouchOutside(true);
        dialog!!.setCancelable(true);
        dialog!!.show();
    }
}
