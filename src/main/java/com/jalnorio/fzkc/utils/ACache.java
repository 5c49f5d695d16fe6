/*
 * Stores JSON arrays offline, one file per key, in an ACache folder under the app cache directory.
 * get builds one shared instance bound to the application context. put writes a fastjson array as
 * UTF-8 JSON text, and getAsJSONArray reads that text back and parses it with org.json.
 */
package com.jalnorio.fzkc.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.jalnorio.fzkc.mc.JalnorioLog;

/**
 * 离线数据缓存：每个key一个文件，放在应用缓存目录的ACache文件夹下。
 * 存入的是fastjson的JSONArray，按JSON文本保存，读出时解析成org.json的JSONArray。
 */
public class ACache {

    /**
     * Created once in get and then shared, whatever Context later callers pass.
     */
    private static ACache mInstance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context ctx) {
        if (mInstance == null) {
            File dir = new File(ctx.getApplicationContext().getCacheDir(), "ACache");
            dir.mkdirs();
            mInstance = new ACache(dir);
        }
        return mInstance;
    }

    /**
     * 保存JSONArray，同一个key再次保存时覆盖
     */
    public void put(String key, com.alibaba.fastjson.JSONArray value) {
        if (value == null) {
            return;
        }
        // Created again here because the system may clear the cache directory after get has run.
        cacheDir.mkdirs();
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, which is how a second put with the same
            // key replaces the old array; a null value returns earlier and leaves any old file in
            // place.
            out = new FileOutputStream(newFile(key));
            out.write(value.toJSONString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取缓存的JSONArray，没有缓存或内容无法解析时返回null
     */
    public JSONArray getAsJSONArray(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            // Missing files return null before this point; a file whose text is not a JSON array
            // fails here and also gives null.
            return new JSONArray(JalnorioLog.is2Str(new FileInputStream(file)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private File newFile(String key) {
        // The file name is the decimal hashCode of the key, so a null key throws
        // NullPointerException here.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
