/*
 * Scales bitmaps down to fit a box while keeping their aspect ratio.
 */
package com.jalnorio.fzkc.utils;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class ImageUtils {

    /**
     * 按原比例缩小到不超过给定宽高，本来就不超过时原样返回；图片为空时返回null
     */
    public static Bitmap getBitmapFromUrl(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio wins: 2000x1000 into 500x500 gives min(0.25, 0.5) = 0.25 and a 500x250
        // result.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // At least 1 pixel, because a very thin image could otherwise round to 0.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
