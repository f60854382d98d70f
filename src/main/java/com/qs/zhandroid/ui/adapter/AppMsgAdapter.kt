/*
 * Binds each Message to an item_news row with its formatted send time, content and title, and
 * shows or hides the tv_count badge from the read flag.
 */
package com.qs.zhandroid.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.Message
import com.qs.zhandroid.utils.AppUtils

/**
 * @TODO 消息
 * @Utils AppMsgAdapter
 */
class AppMsgAdapter(data: List<Message>?) : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_news, data) {
    override fun convert(viewHolder: BaseViewHolder, item: Message) {
        viewHolder.setText(R.id.tv_time, AppUtils.getDetailDay(item.messageSendTime))
            .setText(R.id.tv_msg, item.messageContent)
            .setText(R.id.tv_name, item.messageTitle)
        val tvRead = viewHolder.getView<TextView>(R.id.tv_count)
        // Only a messageIsRead of 2 hides the badge, and any other value shows it. Both branches
        // set visibility, so a recycled row never keeps the old state.
        if (item.messageIsRead == 2){
            tvRead.visibility = View.GONE
        }else{
            tvRead.visibility = View.VISIBLE
        }

    }
}
