/*
 * Binds one blackboard post per item_blackboard row inside a day's nested list. It sets the
 * author, time, label, like and comment counts, and marks cb_dianz and ll_url as child-click views
 * for the parent adapter's listener. The optional content, link preview and picture grid are each
 * hidden or shown per item, and the like checkbox reflects isLike.
 */
package com.qs.zhandroid.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.Img
import com.qs.zhandroid.model.bean.SummaryList
import com.qs.zhandroid.ui.widget.NineGridTestLayout
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader

import java.util.ArrayList

class SummaryItemAdapter(data : List<SummaryList>?) :
        BaseQuickAdapter<SummaryList, BaseViewHolder>(R.layout.item_blackboard, data) {

    override fun convert(viewHolder: BaseViewHolder, item: SummaryList) {
        viewHolder.setText(R.id.tv_name, item.blackboardStaffName)
                .setText(R.id.tv_time, AppUtils.getHourMinute(item.blackboardTime))
                .setText(R.id.tv_type, item.blackboardLableName)
                .setText(R.id.cb_dianz, "赞(${item.likeCount})")
                .setText(R.id.tv_comment, "评论(${item.commentCount})")
                .addOnClickListener(R.id.cb_dianz)
                .addOnClickListener(R.id.ll_url)
        val content = item.blackboardContent
        val tvContent = viewHolder.getView<TextView>(R.id.tv_content)
        // Both null and empty content hide the text view, so no blank gap appears.
        if (content == null || content == "") {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            viewHolder.setText(R.id.tv_content, content)
        }
        // staffImg must be non-null, or the !! throws during binding.
        GlideImageLoader.loadImage(mContext, item.staffImg!!, viewHolder.getView(R.id.iv_head))
        val linkLayout = viewHolder.getView<LinearLayout>(R.id.ll_url)
        // Hiding the link layout when link is null keeps ll_url clicks from reaching
        // SummaryAdapter for posts without a link.
        if (item.link == null) {
            linkLayout.visibility = View.GONE
        } else {
            linkLayout.visibility = View.VISIBLE
            viewHolder.setText(R.id.tv_link, item.link.blackboardLinkAbstact)
            GlideImageLoader.loadImage(mContext, item.link.blackboardCoverUrl, viewHolder.getView(R.id.iv_link))
        }
        val mNineGridTestLayout = viewHolder.getView<NineGridTestLayout>(R.id.nine_image)
        // pictureList must be non-null, and an empty list hides the nine-image grid.
        if (item.pictureList!!.isEmpty()) {
            mNineGridTestLayout.visibility = View.GONE
        } else {
            mNineGridTestLayout.visibility = View.VISIBLE
            // Each pictureUrl is copied in order into a new Img, so three pictures give three Img
            // entries for setUrlList.
            val imgList = ArrayList<Img>()
            for (i in 0 until item.pictureList!!.size) {
                val img = Img()
                img.url = item.pictureList!![i].pictureUrl
                imgList.add(img)
            }
            mNineGridTestLayout.setUrlList(imgList)
        }
        val cbDianz = viewHolder.getView<CheckBox>(R.id.cb_dianz)
        // isLike == 1 leaves the box unchecked, and any other value such as 0 checks it.
        cbDianz.isChecked = item.isLike != 1
    }
}
