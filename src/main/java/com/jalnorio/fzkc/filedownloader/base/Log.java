/*
 * Writes info lines to logcat, adding one prefix to every tag so all downloader messages can be
 * filtered together.
 */
package com.jalnorio.fzkc.filedownloader.base;

/**
 * 下载器的日志输出，统一加上前缀便于过滤
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i("FileDownloader-" + tag, msg);
    }
}
