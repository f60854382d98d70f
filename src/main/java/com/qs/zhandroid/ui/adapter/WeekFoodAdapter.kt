/*
 * Binds one Nutritious day card per item_week_food row. It shows the dish name, main and side
 * foods, the analysis text and the formatted date, and loads the dish picture. The analysis text
 * is collapsible: the cb_see_health checkbox listener shows or hides it, and tapping the ll_see
 * row flips the checkbox too. Because the row is recycled, the listeners are rebound and the
 * checkbox is reset on every bind.
 */
package com.qs.zhandroid.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.Nutritious
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader

class WeekFoodAdapter(data : List<Nutritious>?) : BaseQuickAdapter<Nutritious, BaseViewHolder>(R.layout.item_week_food, data){
    override fun convert(viewHolder: BaseViewHolder, item: Nutritious) {
        viewHolder.setText(R.id.tv_name, item.nutritiousName)
                .setText(R.id.tv_main_food, item.nutritiousDetailMaster)
                .setText(R.id.tv_second_food, item.nutritiousDetailAssistant)
                .setText(R.id.tv_health_detail, item.nutritiousDetailAnalyze)
                .setText(R.id.tv_time, AppUtils.getMonthDayWeek(item.nutritiousDetailDate))
        GlideImageLoader.loadImage(mContext, item.nutritiousDetailPic, viewHolder.getView(R.id.iv_pic))
        // The text of this view is set above, and its visibility is then driven only by the
        // checkbox state.
        val tvHealth = viewHolder.getView<TextView>(R.id.tv_health_detail)
        val cbHealth = viewHolder.getView<CheckBox>(R.id.cb_see_health)
        val llSee = viewHolder.getView<LinearLayout>(R.id.ll_see)
        // Set on every bind, and the box is unchecked so that a reused card opens collapsed.
        cbHealth.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                tvHealth.visibility = View.VISIBLE
            }else{
                tvHealth.visibility = View.GONE
            }
        }
        // This reset comes after the listener is attached, so a card that was checked fires the
        // listener and hides the text.
        cbHealth.isChecked = false
        // Toggling isChecked here also fires the checkbox listener, which sets the same visibility
        // again, so the row tap and the checkbox stay in step.
        llSee.setOnClickListener {
            if(cbHealth.isChecked){
                tvHealth.visibility = View.GONE
                cbHealth.isChecked = false
            }else{
                tvHealth.visibility = View.VISIBLE
                cbHealth.isChecked = true
            }
        }
    }
}
