/*
 * Stand-in for PictureSelector 2.x's PictureMimeType: the media kind for openGallery and the
 * picture file suffix constant used by the app.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    /** Media kind "images" for PictureSelector.openGallery. */
    public static int ofImage() {
        return 1;
    }
}
