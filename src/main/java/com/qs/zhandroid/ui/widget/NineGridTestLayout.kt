/*
 * setUrlList keeps at most nine images. It adds or removes ImageViews so that there is one per
 * image, starts loading each one and requests a new layout. onMeasure and onLayout then share
 * columns and cellSize: cells are square, each a third of the content width minus two gaps, and
 * they are placed row by row.
 */
package com.qs.zhandroid.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import com.qs.zhandroid.model.bean.Img
import com.qs.zhandroid.utils.GlideImageLoader

/**
 * 九宫格图片：最多显示 9 张，一张时显示大图，四张时两列，其余三列；正方形格子
 */
class NineGridTestLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    /**
     * 4 dp in pixels, used between cells both across and down.
     */
    private val gap = (4 * resources.displayMetrics.density).toInt()
    private var urls: List<Img> = emptyList()

    /**
     * 设置图片（超过 9 张只显示前 9 张）
     */
    fun setUrlList(list: List<Img>) {
        urls = list.take(MAX_COUNT)
        // 复用已有的 ImageView（列表中会被回收复用）
        while (childCount > urls.size) {
            removeViewAt(childCount - 1)
        }
        while (childCount < urls.size) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(imageView)
        }
        for (i in urls.indices) {
            GlideImageLoader.loadImage(context, urls[i].url, getChildAt(i) as ImageView)
        }
        requestLayout()
    }

    private fun columns(): Int = when (urls.size) {
        1 -> 1
        4 -> 2
        else -> 3
    }

    private fun cellSize(contentWidth: Int): Int {
        // Example: a content width of 308 px with a gap of 4 gives (308 - 8) / 3 = 100 px cells,
        // and a single image gets 100 * 2 + 4 = 204 px.
        val size = (contentWidth - 2 * gap) / 3
        // 单张图显示为两格加间距的大小
        return if (urls.size == 1) size * 2 + gap else size
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An UNSPECIFIED width falls back to 300 dp.
        val width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            (300 * resources.displayMetrics.density).toInt()
        } else {
            MeasureSpec.getSize(widthMeasureSpec)
        }
        val count = urls.size
        if (count == 0) {
            // With no images only the vertical padding is taken, so the view collapses.
            setMeasuredDimension(width, paddingTop + paddingBottom)
            return
        }
        val cell = cellSize(width - paddingLeft - paddingRight)
        // Ceiling division: seven images in three columns give (7 + 2) / 3 = 3 rows, and four
        // images in two columns give 2.
        val rows = (count + columns() - 1) / columns()
        val cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(cellSpec, cellSpec)
        }
        setMeasuredDimension(width, paddingTop + paddingBottom + rows * cell + (rows - 1) * gap)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cell = cellSize(r - l - paddingLeft - paddingRight)
        val columns = columns()
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            val left = paddingLeft + (i % columns) * (cell + gap)
            val top = paddingTop + (i / columns) * (cell + gap)
            child.layout(left, top, left + cell, top + cell)
        }
    }

    companion object {
        private const val MAX_COUNT = 9
    }
}
