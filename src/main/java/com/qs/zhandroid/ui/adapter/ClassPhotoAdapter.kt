/*
 * Shows one card per Photo group with its date and a nested four-column staggered grid of that
 * group's pictures built by PhotoAdapter. Tapping a picture opens PhotoDetailActivity for that
 * picture.
 */
package com.qs.zhandroid.ui.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.Photo
import com.qs.zhandroid.ui.activity.PhotoDetailActivity
import com.qs.zhandroid.utils.AppUtils

/**
 * @TODO 班级相册
 * @Utils ClassPhotoAdapter
 */
class ClassPhotoAdapter(data: List<Photo>?) : BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.item_class_photo, data) {
    override fun convert(viewHolder: BaseViewHolder, item: Photo) {
        viewHolder.setText(R.id.tv_time, AppUtils.getYearMonthDay(item.date))
        val recyclerView = viewHolder.getView<RecyclerView>(R.id.rv_list)
        // A new layout manager and adapter are built on every bind. A layout manager can belong to
        // only one RecyclerView, and the recycled row must show the new group's list.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        val adapter = PhotoAdapter(item.list)
        // position indexes item.list, the same list given to PhotoAdapter, so it points at the
        // tapped photo.
        adapter.setOnItemClickListener({ _, _, position ->
            val intent = Intent(mContext, PhotoDetailActivity::class.java)
            // The id is passed as a String.
            intent.putExtra("classPhotoId", item.list[position].classPhotoId.toString())
            mContext.startActivity(intent)
        })
        recyclerView.layoutManager = staggeredGridLayoutManager
        recyclerView.adapter = adapter
    }
}
