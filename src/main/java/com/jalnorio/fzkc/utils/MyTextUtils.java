/*
 * Formats byte sizes and download progress for display, and computes MD5 digests as hex text.
 */
package com.jalnorio.fzkc.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class MyTextUtils {

    /**
     * 文件大小显示，如 512B、12.30KB、3.25MB、1.02GB
     */
    public static String getFileSizeFormat(double size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1024 the size is cut to whole bytes; above that, two decimals are shown, so 1536
        // gives 1.50KB.
        if (size < 1024) {
            return (long) size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024 * 1024)) + "MB";
        }
        return df.format(size / (1024 * 1024 * 1024)) + "GB";
    }

    /**
     * 下载进度显示：已下载/总大小
     */
    public static String formatSize(int total, long length) {
        // Example: 524288 and 1048576 give 512.00KB/1.00MB.
        return getFileSizeFormat(total) + "/" + getFileSizeFormat(length);
    }

    /**
     * MD5摘要，小写十六进制
     */
    public static String secretMd5HexStr(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes to two hex digits, so the 16-byte digest
                // gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
