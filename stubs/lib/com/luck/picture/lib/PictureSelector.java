/*
 * Stand-in for PictureSelector 2.x's PictureSelector: create(activity).openGallery(kind) starts a
 * PictureSelectionModel; obtainMultipleResult(data) turns the picker's answer into LocalMedia
 * items: each picked uri is copied into the cache folder of PictureFileUtils and, if the last
 * request asked for compression and the copy is not under its minimum size, also decoded and
 * written as a JPEG (quality 80) there.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static final int MAX_SIDE = 1920;

    // Options of the last forResult call, read back by obtainMultipleResult.
    private static Context sAppContext;
    private static int sMaxSelectNum = 9;
    private static boolean sCompress;
    private static int sMinimumCompressSizeKb;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    static void remember(Context appContext, int maxSelectNum, boolean compress, int minimumCompressSizeKb) {
        sAppContext = appContext;
        sMaxSelectNum = maxSelectNum;
        sCompress = compress;
        sMinimumCompressSizeKb = minimumCompressSizeKb;
    }

    /** The picked pictures (empty when nothing usable came back). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || sAppContext == null) return result;
        List<Uri> uris = new ArrayList<>();
        if (data.getData() != null) uris.add(data.getData());
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) uris.add(uri);
            }
        }
        File dir = PictureFileUtils.getPictureCacheDir(sAppContext);
        long stamp = System.currentTimeMillis();
        for (int i = 0; i < uris.size() && i < Math.max(1, sMaxSelectNum); i++) {
            File copy = new File(dir, "pick_" + stamp + "_" + i);
            if (!copyUri(uris.get(i), copy)) continue;
            LocalMedia media = new LocalMedia();
            media.setPath(copy.getAbsolutePath());
            // Pictures under minimumCompressSize are not compressed: they come back with their
            // path alone.
            if (sCompress && copy.length() >= sMinimumCompressSizeKb * 1024L) {
                File small = new File(dir, "compress_" + stamp + "_" + i + ".jpg");
                if (compressTo(copy, small)) {
                    media.setCompressPath(small.getAbsolutePath());
                    media.setCompressed(true);
                }
            }
            result.add(media);
        }
        return result;
    }

    private static boolean copyUri(Uri uri, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = sAppContext.getContentResolver().openInputStream(uri);
            if (in == null) return false;
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException | SecurityException e) {
            Log.e("PictureSelector", "cannot copy " + uri, e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Decodes (scaled so the longer side is at most MAX_SIDE) and writes a JPEG of quality 80. */
    private static boolean compressTo(File source, File target) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false;
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) return false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e("PictureSelector", "cannot compress " + source, e);
            return false;
        } finally {
            closeQuietly(out);
            bitmap.recycle();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
