/*
 * Stand-in for the youth Banner library's ImageLoader: the Banner asks it to create each page's
 * ImageView and to draw an image path into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
