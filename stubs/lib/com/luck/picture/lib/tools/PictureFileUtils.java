/*
 * Stand-in for PictureSelector 2.x's PictureFileUtils: owns the cache folder where picked and
 * compressed pictures are copied, and deletes it.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** The folder (created if needed) that holds the picked and compressed copies. */
    public static File getPictureCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        if (!dir.isDirectory()) dir.mkdirs();
        return dir;
    }

    /** Deletes the picked and compressed copies. */
    public static void deleteCacheDirFile(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        dir.delete();
    }
}
