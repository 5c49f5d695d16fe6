/*
 * Text helpers for cloud upload and download: a blank check, and a save name that does not clash
 * with existing downloads.
 */
package com.jalnorio.fzkc.utils;

import com.jalnorio.fzkc.http.CloudReceive;

import java.io.File;

/**
 * 云盘上传下载用到的文字工具
 */
public class TextUtils {

    public static final String utf8 = "UTF-8";

    /**
     * null、空串或只有空白时为true
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 下载保存用的文件名：下载目录里已有同名文件时，在扩展名前加(1)、(2)……
     */
    public static String getSaveName(String fileName) {
        String dir = CloudReceive.getDownloadDir();
        if (dir == null || !new File(dir, fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name with a leading dot, such as .config, whole, so it becomes
        // .config(1).
        String name = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        int i = 1;
        // Counts up from 1 until a free name is found: with a.txt and a(1).txt present, the result
        // is a(2).txt.
        while (new File(dir, name + "(" + i + ")" + ext).exists()) {
            i++;
        }
        return name + "(" + i + ")" + ext;
    }
}
