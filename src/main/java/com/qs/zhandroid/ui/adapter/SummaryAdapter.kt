/*
 * Shows one row per DayList, with a date header and a nested RecyclerView of that day's
 * SummaryList entries. Each bind builds a fresh SummaryItemAdapter whose listeners capture this
 * bind's item and viewHolder. Like taps go back to the owning BlackboardSummaryActivity with both
 * outer and inner positions. Link taps open WebActivity, and row taps open
 * BlackboardDetailActivity.
 */
package com.qs.zhandroid.ui.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.DayList
import com.qs.zhandroid.ui.activity.BlackboardDetailActivity
import com.qs.zhandroid.ui.activity.BlackboardSummaryActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.ParkUtil

class SummaryAdapter(var activity : BlackboardSummaryActivity, data : List<DayList>?) :
        BaseQuickAdapter<DayList, BaseViewHolder>(R.layout.item_blackboard_summary, data) {
    override fun convert(viewHolder: BaseViewHolder, item: DayList?) {
        // Header is month-day plus weekday, both derived from the same item.date. The item is
        // assumed non-null here.
        viewHolder.setText(R.id.tv_time, "${AppUtils.getMothDay(item!!.date)} ${AppUtils.getWeekByDate(item.date)}")
        val dayListRv = viewHolder.getView<RecyclerView>(R.id.rv_list)
        // A zero change duration lets an inner row redraw at once when its like state changes,
        // with no cross-fade.
        dayListRv.itemAnimator.changeDuration = 0
        val adapter = SummaryItemAdapter(item.list)
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.cb_dianz -> {
                    // layoutPosition is read at click time, not at bind time, so the outer index
                    // passed to dianZan matches where the day row sits now.
                    activity.dianZan(viewHolder.layoutPosition, position)
                }
                R.id.ll_url -> {
                    val toWeb = Intent(mContext, WebActivity::class.java)
                    // ll_url is visible only when link is non-null, because SummaryItemAdapter
                    // hides it otherwise. That is why link is dereferenced without a check.
                    toWeb.putExtra("url", item.list[position].link!!.blackboardLinkUrl)
                    toWeb.putExtra("title", item.list[position].link!!.blackboardLinkAbstact)
                    activity.startActivity(toWeb)
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val toDetail = Intent(activity, BlackboardDetailActivity::class.java)
            // blackboardId is passed as a String extra under the key "blackboardId".
            toDetail.putExtra("blackboardId", item.list[position].blackboardId.toString())
            activity.startActivity(toDetail)
        }
        // The inner list shows this view instead of rows when the day's list is empty.
        adapter.emptyView = ParkUtil.getSummaryEmptyItemView(mContext)
        dayListRv.adapter = adapter
    }

}
