/*
 * Decodes image files into a static, path-keyed map of soft references so later lookups by the
 * same path can reuse the bitmap until the garbage collector clears it; getBitmapByPath returns
 * null unless addBitmapToCache ran first for that path.
 */
package com.jalnorio.fzkc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {

    /**
     * Re-adding a path replaces its entry, and an entry whose bitmap was collected stays in the
     * map.
     */
    private static Map<String,SoftReference<Bitmap>> imageCache =  new HashMap<String, SoftReference<Bitmap>>();

    public static void addBitmapToCache(String path) {
        // 强引用的Bitmap对象
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        }
        catch (OutOfMemoryError e){
            bitmap = null;
        }
        if (bitmap== null){
            return;
        }
        // 软引用的Bitmap对象
        SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
        // 添加该对象到Map中使其缓存
        imageCache.put(path, softBitmap);
    }

    public static Bitmap getBitmapByPath(String path) {
        SoftReference<Bitmap> softBitmap = imageCache.get(path);
        // 判断是否存在软引用
        if (softBitmap == null) {
            return null;
        }
        // 取出Bitmap对象，如果由于内存不足Bitmap被回收，将取得空
        Bitmap bitmap = softBitmap.get();
        return bitmap;
    }

}
