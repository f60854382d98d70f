/*
 * Displays leave requests as a sectioned list. Header rows show a group date, and content rows
 * show the leave's time span, reason and check status. The base section adapter decides which rows
 * are headers and calls convertHead or convert for each.
 */
package com.qs.zhandroid.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.LeaveGroupBean
import com.qs.zhandroid.utils.AppUtils

/**
 * @Utils LeaveAdapter
 */
class LeaveAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<LeaveGroupBean>) :
    BaseSectionQuickAdapter<LeaveGroupBean, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder, item: LeaveGroupBean) {
        helper.setText(R.id.tv_time, item.date)
    }

    override fun convert(helper: BaseViewHolder, item: LeaveGroupBean) {
        val leaveBean = item.t
        // The start and end times are each formatted by getDetailDay and joined with a hyphen.
        helper.setText(
            R.id.tv_time,
            "${AppUtils.getDetailDay(leaveBean.studentLeavesStartTime)}-${AppUtils.getDetailDay(leaveBean.studentLeavesEndTime)}"
        )
            .setText(R.id.tv_reason, leaveBean.studentLeavesReasonName)
        val tvState = helper.getView<TextView>(R.id.tv_state)
        tvState.text = leaveBean.studentLeavesCheckStatusName
        //按审核状态设置颜色
        when (leaveBean.studentLeavesCheckStatus) {
            // Statuses 1 and 2 share color_9f, status 3 uses color_fe, and any other value sets no
            // color.
            1 -> tvState.setTextColor(mContext.resources.getColor(R.color.color_9f))
            2 -> tvState.setTextColor(mContext.resources.getColor(R.color.color_9f))
            3 -> tvState.setTextColor(mContext.resources.getColor(R.color.color_fe))
        }

    }
}
