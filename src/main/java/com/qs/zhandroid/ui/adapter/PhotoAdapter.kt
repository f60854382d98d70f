/*
 * Binds each PhotoDetail of item_photo by loading its classPhotoUrl into the iv_pic image view
 * through GlideImageLoader, with nothing else set on the row.
 */
package com.qs.zhandroid.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.PhotoDetail
import com.qs.zhandroid.utils.GlideImageLoader

class PhotoAdapter(data: List<PhotoDetail>?) : BaseQuickAdapter<PhotoDetail, BaseViewHolder>(R.layout.item_photo, data) {
    override fun convert(viewHolder: BaseViewHolder, item: PhotoDetail) {
        GlideImageLoader.loadImage(mContext, item.classPhotoUrl, viewHolder.getView(R.id.iv_pic))
    }
}
