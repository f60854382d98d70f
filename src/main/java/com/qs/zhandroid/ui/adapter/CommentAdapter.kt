/*
 * Binds each CommentBean to an item_comment row with the commenter's name, the comment text and
 * the time formatted by AppUtils.getDetailDay. The commenter's avatar is loaded into iv_head
 * through GlideImageLoader.loadHead.
 */
package com.qs.zhandroid.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.CommentBean
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader

/**
 * @Utils CommentAdapter
 */
class CommentAdapter(data: List<CommentBean>?) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_comment, data) {
    override fun convert(viewHolder: BaseViewHolder, item: CommentBean) {
        viewHolder.setText(R.id.tv_name, item.blackboardCommentUserName)
                .setText(R.id.tv_msg, item.blackboardCommentContent)
                .setText(R.id.tv_time,AppUtils.getDetailDay( item.blackboardCommentTime))
        GlideImageLoader.loadHead(mContext, item.blackboardCommentUserImg, viewHolder.getView(R.id.iv_head))
    }
}
