/*
 * Stand-in for PictureSelector 2.x's PictureSelectionModel: the chained options of a pick
 * request. forResult opens the platform image picker; maxSelectNum, compress and
 * minimumCompressSize are used by PictureSelector.obtainMultipleResult, the other options are
 * only stored (the platform picker has no grid, camera button or format settings, and copies
 * always go to the app cache, not compressSavePath).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    private final Activity activity;
    private final int mimeType;
    int maxSelectNum = 9;
    int imageSpanCount = 4;
    boolean isCamera = true;
    String imageFormat = PictureMimeType.PNG;
    float sizeMultiplier = 1f;
    boolean compress;
    String compressSavePath;
    int minimumCompressSizeKb;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel imageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        this.compressSavePath = path;
        return this;
    }

    /** Pictures smaller than this many KB are not compressed (the copy alone is the result). */
    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSizeKb = kb;
        return this;
    }

    /** Opens the platform picker; the answer comes to activity.onActivityResult(requestCode). */
    public void forResult(int requestCode) {
        PictureSelector.remember(activity.getApplicationContext(), maxSelectNum, compress, minimumCompressSizeKb);
        String type = mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            try {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pick.setType(type);
                activity.startActivityForResult(pick, requestCode);
            } catch (ActivityNotFoundException e2) {
                Log.e("PictureSelector", "no image picker on this device", e2);
            }
        }
    }
}
