/*
 * Results of FileDownloader.detect, each posted to the main thread. Exactly one of the three is
 * called per detect.
 */
package com.jalnorio.fzkc.filedownloader.listener;

/**
 * 检测下载地址的回调（主线程）：新文件、已有下载记录、检测失败
 */
public interface OnDetectBigUrlFileListener {

    /**
     * fileSize is -1 when the server sent no Content-Length.
     */
    void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

    void onDetectUrlFileExist(String url);

    /**
     * failReason wraps the exception thrown by the request, including a non-200, non-206 status.
     */
    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
