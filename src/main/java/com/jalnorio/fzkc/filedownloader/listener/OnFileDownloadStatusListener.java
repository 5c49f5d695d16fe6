/*
 * Receives one record's progress from FileDownloader on the main thread. The usual order is
 * waiting, preparing, prepared, repeated downloading, then completed, paused or failed. A pause
 * while still queued goes from waiting straight to paused. The same live record object is passed
 * every time.
 */
package com.jalnorio.fzkc.filedownloader.listener;

import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;

/**
 * 下载状态回调（主线程）
 */
public interface OnFileDownloadStatusListener {

    void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

    /**
     * @param downloadSpeed 下载速度，KB/s
     * @param remainingTime 预计剩余时间，秒（总大小未知时为 -1）
     */
    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    /**
     * url equals downloadFileInfo's url, and failReason wraps the exception that ended the
     * download.
     */
    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

    class FileDownloadStatusFailReason extends Exception {
        public FileDownloadStatusFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
