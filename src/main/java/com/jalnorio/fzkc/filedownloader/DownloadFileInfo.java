/*
 * Holds one download record, which only FileDownloader in the same package creates and updates, so
 * the fields and constructor are package-private. The identifying fields are final. Status and
 * both sizes are volatile because the download thread writes them while the main thread reads them
 * through the getters. getStatus derives one extra state from the disk: a record marked completed
 * whose file has since disappeared reports STATUS_FILE_NOT_EXIST.
 */
package com.jalnorio.fzkc.filedownloader;

import java.io.File;

/**
 * 一条下载记录。由 FileDownloader 创建和更新（下载线程写，主线程读），调用方只读。
 * 本应用把资源 id 存在 lastModified、课程名存在 acceptRangeType 中（createAndStart 的第 4、5 个参数）。
 */
public class DownloadFileInfo {

    /** 下载状态 */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_ERROR = 7;
    /** 已下载完成，但文件已不在了 */
    public static final int STATUS_FILE_NOT_EXIST = 8;
    /** 上次进程结束时还在下载，被中断 */
    public static final int STATUS_INTERRUPTED = 9;

    /** 界面上"选中待删除"的标记，下载器不使用 */
    public boolean isDelete;

    final String url;
    final String fileDir;
    final String fileName;
    final String lastModified;
    final String acceptRangeType;
    final String userId;
    final long createTime;
    /**
     * Raw stored status. Read it through getStatus, which may turn COMPLETED into FILE_NOT_EXIST;
     * FileDownloader never stores 8 itself.
     */
    volatile int status;
    /**
     * 0 means the total is unknown, because the server sent no Content-Length.
     */
    volatile long fileSize;
    volatile long downloadedSize;

    DownloadFileInfo(String url, String fileDir, String fileName, String lastModified, String acceptRangeType,
                     String userId, long createTime) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.lastModified = lastModified;
        this.acceptRangeType = acceptRangeType;
        this.userId = userId;
        this.createTime = createTime;
    }

    public int getStatus() {
        // Checks the disk on every call, so each poll of a completed record costs one File.exists.
        if (status == STATUS_COMPLETED && !new File(getFilePath()).exists()) {
            return STATUS_FILE_NOT_EXIST;
        }
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFilePath() {
        // E.g. fileDir "/sdcard/download_file" and fileName "a.mp4" give
        // "/sdcard/download_file/a.mp4".
        return fileDir + File.separator + fileName;
    }

    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    /** 资源 id */
    public String getLastModified() {
        return lastModified;
    }

    /** 课程名 */
    public String getAcceptRangeType() {
        return acceptRangeType;
    }

    /** 显示用的标题，即保存的文件名 */
    public String getTitle() {
        return fileName;
    }

    public String getUserId() {
        return userId;
    }
}
