/*
 * Feeds a ViewPager with one hand-built page per Nutritious entry. Each page shows the dish name,
 * main and side food, analysis text and picture, with a button that opens WeekFoodActivity for
 * that entry. Pages are inflated and attached in instantiateItem, and the inflated view itself
 * serves as the page key. destroyItem and isViewFromObject rely on that key being the view.
 */
package com.qs.zhandroid.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.qs.zhandroid.R
import com.qs.zhandroid.model.bean.Nutritious
import com.qs.zhandroid.ui.activity.WeekFoodActivity
import com.qs.zhandroid.utils.GlideImageLoader

/**
 * @Utils FoodAdapter
 */
class FoodAdapter(val mContext: Context, private val nutritious: List<Nutritious>?) : PagerAdapter() {
    @SuppressLint("SetTextI18n")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated with no parent so that the explicit addView below can attach it.
        val vp = LayoutInflater.from(mContext).inflate(R.layout.viewpage_food, null)
        val btn = vp.findViewById<Button>(R.id.btn_check)
        val ivBg = vp.findViewById<ImageView>(R.id.iv_pic)
        val tvName = vp.findViewById<TextView>(R.id.tv_name)
        val tvMain = vp.findViewById<TextView>(R.id.tv_main_food)
        val tvSecond = vp.findViewById<TextView>(R.id.tv_second_food)
        val tvMsg = vp.findViewById<TextView>(R.id.tv_msg)

        // nutritious must be non-null, and position lies in 0 until getCount.
        tvName.text = nutritious!![position].nutritiousName
        tvMain.text = "主食：${nutritious[position].nutritiousDetailMaster}"
        tvSecond.text = "配餐：${nutritious[position].nutritiousDetailAssistant}"
        tvMsg.text = nutritious[position].nutritiousDetailAnalyze
        GlideImageLoader.loadImage(mContext, nutritious[position].nutritiousDetailPic, ivBg)

        // The listener captures this page's position, so the extra holds the id of the entry shown
        // on the page.
        btn.setOnClickListener {
            val intent = Intent(mContext, WeekFoodActivity::class.java)
            intent.putExtra("nutritiousFoodId",nutritious[position].nutritiousFoodId.toString())
            mContext.startActivity(intent)
        }

        container.addView(vp)
        return vp
    }

    /**
     * The key is the view returned by instantiateItem, so casting it back to View is safe.
     */
    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // A page matches its key only when it equals the view returned from instantiateItem.
        return view == any
    }

    override fun getCount(): Int {
        return nutritious!!.size
    }
}
