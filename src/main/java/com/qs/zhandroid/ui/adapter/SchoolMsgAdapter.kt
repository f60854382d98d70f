/*
 * Binds one SchoolNotify per item_school_msg row. It shows the formatted notify time and the
 * notify name, and uses isRead to decide whether the tv_count marker appears.
 */
package com.qs.zhandroid.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.SchoolNotify
import com.qs.zhandroid.utils.AppUtils

class SchoolMsgAdapter(data : List<SchoolNotify>?) : BaseQuickAdapter<SchoolNotify, BaseViewHolder>(R.layout.item_school_msg, data){
    override fun convert(viewHolder: BaseViewHolder, item: SchoolNotify) {
        viewHolder.setText(R.id.tv_time, AppUtils.getDetailDay(item.notifyTime))
                .setText(R.id.tv_msg, item.notifyName)
        val tvRead = viewHolder.getView<TextView>(R.id.tv_count)
        // Only isRead == 2 hides the marker, so 0, 1 or any other value shows it. Both branches
        // set visibility, so a recycled row never keeps an earlier row's state.
        if (item.isRead == 2) {
            tvRead.visibility = View.GONE
        } else {
            tvRead.visibility = View.VISIBLE
        }
    }

}
