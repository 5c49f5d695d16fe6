/*
 * Starts the gallery or the camera for an image, loads a local image at a reduced size, and
 * uploads a bitmap as JPEG. getImageFromCamera records in a static field where the photo will be
 * written. The caller reads that path back with getPhotopath when the camera result arrives, so
 * the read must come after this call and before the next capture. Loading first samples by powers
 * of two and then hands the result to ImageUtils for exact scaling.
 */
package com.jalnorio.fzkc.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 拍照、选图、压缩和上传图片
 */
public class PhotoUtil {

    /** 最近一次拍照保存的路径 */
    private static String photoPath;

    /**
     * 打开相册选择图片
     */
    public static void choosePhotoIntent(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机拍照，照片保存到 image 目录，路径由getPhotopath()取得
     */
    public static void getImageFromCamera(Activity activity, int requestCode) {
        // The photo goes into an image folder on external storage, which is created here if
        // missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "image");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.jalnorio.fzkc.fileprovider", file));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getPhotopath() {
        return photoPath;
    }

    /**
     * 读取本地图片，按比例缩小到不超过给定宽高；读不出时返回null
     */
    public static Bitmap getBitmapFromUrl(String path, double width, double height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // 先按2的倍数采样，再精确缩放
        int sample = 1;
        // The sample doubles only while both sides still reach the target after halving. For
        // 3000x4000 with a target of 480x800 it stops at 4, giving 750x1000, which ImageUtils then
        // scales by 0.64 to 480x640.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return ImageUtils.getBitmapFromUrl(BitmapFactory.decodeFile(path, options), (int) width, (int) height);
    }

    /**
     * 读取本地图片并压缩到100KB以内
     */
    public static Bitmap getimage(String path) {
        Bitmap bitmap = getBitmapFromUrl(path, 480, 800);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 until the JPEG is at most 100KB or quality reaches 10, whichever
        // comes first.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // Decoded back from the JPEG bytes, so the pixel size is still that of the scaled image
        // and only detail is lost.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 把图片压成JPEG上传到url，返回服务器的应答；失败时返回null
     */
    public static String saveScalePhoto(Bitmap bitmap, String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
        // The uploaded file name is the current time in milliseconds plus .jpg.
        return UploadUtil.upload(url, System.currentTimeMillis() + ".jpg", body);
    }
}
