/*
 * Downloads files over HTTP and reads picked or captured images at a bounded size.
 * getFileFromServer streams the response body into the target file and deletes the partial file on
 * any failure. initSrcPic reads an image twice through the ContentResolver, first for its size and
 * then sampled, and turns it upright from its EXIF orientation when it is a plain file.
 */
package com.jalnorio.fzkc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载和图片读取
 */
public class FileUtil {

    /**
     * 下载文件保存到savePath（完整文件路径），在调用线程上同步执行；失败时删除半截文件并抛出异常
     */
    public static File getFileFromServer(String url, String savePath) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        File file = new File(savePath);
        try {
            // Any status other than 200 is thrown as IOException; the catch below then deletes the
            // file and rethrows.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败：" + conn.getResponseCode() + " " + url);
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed even when a read or write fails partway through.
                os.close();
                is.close();
            }
            return file;
        } catch (Exception e) {
            // Also runs when the status check fails before the file exists; delete then just
            // returns false.
            file.delete();
            throw e;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 读取选中或拍下的图片：长边缩到1280以内，本地文件按拍摄方向转正
     */
    public static Bitmap initSrcPic(Uri uri, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // Doubles the sample until the long side fits: for 4000x3000 the long side goes 4000,
        // 2000, 1000, so the sample is 4 and the bitmap is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null || !"file".equals(uri.getScheme())) {
            return bitmap;
        }
        int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotates into a new bitmap; the unrotated one is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 目录不存在时创建
     */
    public static String checkDirPath(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns dirPath unchanged whether or not mkdirs succeeded, so callers can use it
        // directly in a file path.
        return dirPath;
    }
}
