/*
 * Scales each page between 0.85 and full size according to its distance from the centre slot,
 * after correcting the position for the pager's left padding.
 */
package com.qs.zhandroid.ui.widget

import android.support.v4.view.ViewPager
import android.view.View

/**
 * ViewPager 切换效果：当前页原大小，两侧的页缩小一些
 */
class ScaleInTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // ViewPager 有左右 padding 时，居中页的 position 不是 0，先扣除 padding 的偏移
        var pos = position
        val pager = page.parent as? ViewPager
        if (pager != null) {
            val clientWidth = pager.measuredWidth - pager.paddingLeft - pager.paddingRight
            if (clientWidth > 0) {
                // Example: a padding of 60 and a client width of 240 give an offset of 0.25, so a
                // page reported at 0.25 counts as centred.
                pos -= pager.paddingLeft.toFloat() / clientWidth
            }
        }
        val width = page.width.toFloat()
        page.pivotY = page.height / 2f
        when {
            pos < -1 -> {
                page.pivotX = width
                page.scaleX = MIN_SCALE
                page.scaleY = MIN_SCALE
            }
            pos <= 1 -> {
                // pos 0 gives 1.0, pos ±0.5 gives 0.925, and |pos| = 1 gives MIN_SCALE, which
                // matches the pages further out.
                val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(pos))
                // 左侧页以右边为轴缩放，右侧页以左边为轴，使页间距保持紧凑
                page.pivotX = if (pos < 0) width * (0.5f - 0.5f * pos) else width * 0.5f * (1 - pos)
                page.scaleX = scale
                page.scaleY = scale
            }
            else -> {
                page.pivotX = 0f
                page.scaleX = MIN_SCALE
                page.scaleY = MIN_SCALE
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
    }
}
