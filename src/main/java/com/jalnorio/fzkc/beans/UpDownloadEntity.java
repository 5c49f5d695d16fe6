/*
 * Tracks one cloud-drive upload or download task: its direction, its cloud and disk paths, byte
 * counts, a percentage, a state, and a key fixed when the object is created. toString prints the
 * key, type, state, both paths and opSize/totalSize.
 */
package com.jalnorio.fzkc.beans;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 云盘上传下载任务
 */
public class UpDownloadEntity {

	/**
	 * Seeded once from the clock and shared by all instances, so each new task gets a distinct,
	 * rising key, even across threads. For example, a seed of 1000 gives keys 1001, 1002 and 1003.
	 */
	private static final AtomicLong NEXT_KEY = new AtomicLong(System.currentTimeMillis());

	private Long keyid = NEXT_KEY.incrementAndGet();// 任务编号，创建时生成
	private int state;
	private int opType;// 1 上传 2 下载
	private int process;// 进度百分比
	private String cloudFilePath;
	private String diskFilePath;
	private String fileId;
	private String fileName;
	private long totalSize;
	/**
	 * Nothing here ties process to opSize or totalSize; each one is set on its own.
	 */
	private long opSize;// 已完成的字节数

	public Long getKeyid() {
		return keyid;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public String getCloudFilePath() {
		return cloudFilePath;
	}

	public void setCloudFilePath(String cloudFilePath) {
		this.cloudFilePath = cloudFilePath;
	}

	public String getDiskFilePath() {
		return diskFilePath;
	}

	public void setDiskFilePath(String diskFilePath) {
		this.diskFilePath = diskFilePath;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setOpSize(long opSize) {
		this.opSize = opSize;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[keyid=" + keyid + ", opType=" + opType + ", state=" + state
				+ ", cloudFilePath=" + cloudFilePath + ", diskFilePath=" + diskFilePath
				+ ", opSize=" + opSize + "/" + totalSize + "]";
	}
}
