/*
 * Callbacks for FileDownloader.delete, all run synchronously on the caller's thread. Prepared
 * comes first, then exactly one of Success or Failed; an unknown url gets only Failed, with a null
 * record.
 */
package com.jalnorio.fzkc.filedownloader.listener;

import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;

/**
 * 删除下载记录（及文件）的回调，在调用 FileDownloader.delete 的线程上回调
 */
public interface OnDeleteDownloadFileListener {

    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete);

    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);

    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

    /**
     * Carries a message only, with no cause attached.
     */
    class DeleteDownloadFileFailReason extends Exception {
        public DeleteDownloadFileFailReason(String message) {
            super(message);
        }
    }
}
