/*
 * Loads pictures into views or bitmap targets with Glide. General images show a light colour
 * placeholder while loading, and heads show a default avatar drawable. The companion helpers serve
 * direct callers. displayImage is the banner library's per-slide hook and uses the same options,
 * so banner and list images look the same while loading.
 */
package com.qs.zhandroid.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.qs.zhandroid.R
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {

    companion object {
        /**
         * Built once and reused by every request, so all general images share one placeholder.
         */
        private val options: RequestOptions = RequestOptions().placeholder(R.color.color_ef)

        private val headOptions: RequestOptions = RequestOptions().placeholder(R.drawable.ic_mine_default)


        /**
         * 加载图片
         */
        fun loadImage(context: Context, path: Any?, imageView: ImageView) {
            Glide.with(context)
                .load(path)
                .apply(options)
                .into(imageView)
        }

        /**
         * 加载图片
         */
        fun loadOneImage(context: Context, path: Any?, simpleTarget: SimpleTarget<Bitmap>) {
            // asBitmap decodes to a Bitmap and passes it to the target's callback instead of a
            // view, so the caller decides how to show it.
            Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(options)
                .into(simpleTarget)
        }


        /**
         * 加载头像
         */
        fun loadHead(context: Context, path: Any?, imageView: ImageView) {
            Glide.with(context)
                .load(path)
                .apply(headOptions)
                .into(imageView)
        }

    }

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context)
            .load(path)
            .apply(options)
            .into(imageView)

    }

}
