/*
 * Binds one NewMessageBean per item_new_message row. It fills the sender's name, content and
 * formatted send time, and loads the sender avatar and the blackboard image. It then uses
 * commentSendType to pick the action label and to choose between the content text and the like
 * icon.
 */
package com.qs.zhandroid.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.NewMessageBean
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader

class NewMessageAdapter (data: List<NewMessageBean>?) : BaseQuickAdapter<NewMessageBean, BaseViewHolder>(R.layout.item_new_message, data){
    override fun convert(viewHolder: BaseViewHolder, item: NewMessageBean) {
        viewHolder.setText(R.id.tv_name, item.commentSendUserName)
                .setText(R.id.tv_content, item.commentSendContent)
                .setText(R.id.tv_time, AppUtils.getDetailDay(item.commentSendTime))
        GlideImageLoader.loadImage(mContext, item.commentSendUserImg, viewHolder.getView(R.id.iv_head))
        // Rows are recycled, so when blackboardImg is null iv_img is cleared to the placeholder
        // rather than keep an earlier row's image.
        GlideImageLoader.loadImage(mContext, item.blackboardImg, viewHolder.getView(R.id.iv_img))
        val tvContent = viewHolder.getView<TextView>(R.id.tv_content)
        val ivDianz = viewHolder.getView<ImageView>(R.id.iv_dianz)
        // Reset to the default layout on every bind, because a recycled row may still hold a
        // type-3 layout with the text hidden and the like icon shown.
        tvContent.visibility = View.VISIBLE
        ivDianz.visibility = View.GONE
        // Only types 1, 2 and 3 set a tv_type label, and only type 3 swaps the content text for
        // the like icon.
        when(item.commentSendType){
            1 -> viewHolder.setText(R.id.tv_type, "评论了您")
            2 -> viewHolder.setText(R.id.tv_type, "回复了您的评论")
            3 -> {
                viewHolder.setText(R.id.tv_type, "点赞了您")
                tvContent.visibility = View.GONE
                ivDianz.visibility = View.VISIBLE
            }
        }
    }
}
