/*
 * Upload task record: everything in UpDownloadEntity plus the file's hash, which can be changed
 * through setHash.
 */
package com.jalnorio.fzkc.http.entity;

import com.jalnorio.fzkc.beans.UpDownloadEntity;

/**
 * 云盘上传任务：下载任务的各项加上文件的 hash
 */
public class UpDownloadFileEntity extends UpDownloadEntity {

	private String hash;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
