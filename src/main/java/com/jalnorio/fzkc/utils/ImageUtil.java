/*
 * Turns the Uri returned by an image picker into a local file path. getUri takes the Uri from the
 * result Intent, and getFilePathByFileUri resolves it by trying the file path, then the MediaStore
 * DATA column, then a private copy in the cache directory.
 */
package com.jalnorio.fzkc.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从选图返回的结果取本地图片路径
 */
public class ImageUtil {

    public static Uri getUri(Context context, Intent data) {
        return data.getData();
    }

    /**
     * file:// 直接取路径；content:// 先查媒体库的路径，查不到时复制到缓存目录再返回副本的路径
     */
    public static String getFilePathByFileUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column. A provider that returns no usable row or
            // throws falls through to the copy below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The name comes from the current time and always ends in .jpg, whatever the real format;
        // the copy stays in the cache directory after this method returns.
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes a partly written copy so a failed read leaves no file behind.
            copy.delete();
            return null;
        }
    }
}
