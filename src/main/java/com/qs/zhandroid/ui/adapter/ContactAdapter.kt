package com.qs.zhandroid.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.TeacherStaff
import com.qs.zhandroid.utils.GlideImageLoader

/**
 * @Utils ContactAdapter
 */
class ContactAdapter(data: List<TeacherStaff>?) : BaseQuickAdapter<TeacherStaff, BaseViewHolder>(R.layout.item_contacts, data) {
    override fun convert(viewHolder: BaseViewHolder, item: TeacherStaff) {
        viewHolder.setText(R.id.tv_name,item.staffName)
                .setText(R.id.tv_job,"职务：${item.jobName}")
                .addOnClickListener(R.id.iv_call)
        // Without a portrait the default head is shown, so a recycled row drops the previous
        // contact's image.
        if (item.staffProtrait != null) {
            GlideImageLoader.loadImage(mContext,item.staffProtrait,viewHolder.getView(R.id.iv_head))
        } else {
            GlideImageLoader.loadHead(mContext, null, viewHolder.getView(R.id.iv_head))
        }
    }
}
