/*
 * Binds each LikeBean row of item_dianz by loading its blackboardLikeUserName value into the
 * iv_head image view through GlideImageLoader, with no text set.
 */
package com.qs.zhandroid.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.LikeBean
import com.qs.zhandroid.utils.GlideImageLoader

class LikeAdapter(data: List<LikeBean>?) :
        BaseQuickAdapter<LikeBean, BaseViewHolder>(R.layout.item_dianz, data) {

    override fun convert(viewHolder: BaseViewHolder, item: LikeBean) {
        GlideImageLoader.loadImage(mContext, item.blackboardLikeUserName, viewHolder.getView(R.id.iv_head))
    }
}
