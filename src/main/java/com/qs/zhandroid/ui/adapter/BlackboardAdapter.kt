/*
 * Binds each SummaryList post to an item_blackboard card: poster name, time, label, like and
 * comment counts, optional text, avatar, optional link preview, a nine-grid of pictures and the
 * like box. Taps on the like box and the link area are registered as child clicks, so the
 * adapter's item-child click listener handles them, not this class. Each optional part is shown or
 * hidden on every bind, so a recycled card never keeps another post's layout.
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

/**
 * @Utils BlackboardAdapter
 */
class BlackboardAdapter(data: List<SummaryList>?) : BaseQuickAdapter<SummaryList, BaseViewHolder>(R.layout.item_blackboard, data) {
    override fun convert(viewHolder: BaseViewHolder, item: SummaryList) {
        viewHolder.setText(R.id.tv_name, item.blackboardStaffName)
                .setText(R.id.tv_time, AppUtils.getDetailDay(item.blackboardTime))
                .setText(R.id.tv_type, item.blackboardLableName)
                .setText(R.id.cb_dianz, "赞(${item.likeCount})")
                .setText(R.id.tv_comment, "评论(${item.commentCount})")
                .addOnClickListener(R.id.cb_dianz)
                .addOnClickListener(R.id.ll_url)
        //内容
        val content = item.blackboardContent
        val tvContent = viewHolder.getView<TextView>(R.id.tv_content)
        // Both null and an empty string hide the text view.
        if (content != null && content != "") {
            tvContent.visibility = View.VISIBLE
            viewHolder.setText(R.id.tv_content,content)
        }else{
            tvContent.visibility = View.GONE
        }
        //头像
        GlideImageLoader.loadImage(mContext,item.staffImg!!,viewHolder.getView(R.id.iv_head))
        //链接
        val llUrl = viewHolder.getView<LinearLayout>(R.id.ll_url)
        if (item.link == null) {
            llUrl.visibility = View.GONE
        } else {
            llUrl.visibility = View.VISIBLE
            viewHolder.setText(R.id.tv_link, item.link!!.blackboardLinkAbstact)
            GlideImageLoader.loadImage(mContext, item.link!!.blackboardCoverUrl, viewHolder.getView(R.id.iv_link))
        }
        val nineGrid = viewHolder.getView<NineGridTestLayout>(R.id.nine_image)
        // pictureList must be non-null, and an empty list hides the grid.
        if (item.pictureList!!.isEmpty()){
            nineGrid.visibility = View.GONE
        }else{
            nineGrid.visibility = View.VISIBLE
            // Each picture's pictureUrl is copied into a new Img. For example, two pictures give a
            // list of two Img objects that carry only their url.
            val list = ArrayList<Img>()
            for (i in 0 until item.pictureList!!.size){
                val img = Img()
                img.url = item.pictureList!![i].pictureUrl
                list.add(img)
            }
            nineGrid.setUrlList(list)
        }
        //点赞
        val cbDianz = viewHolder.getView<CheckBox>(R.id.cb_dianz)
        // The box is checked for any isLike value other than 1.
        cbDianz.isChecked = item.isLike != 1
    }
}
