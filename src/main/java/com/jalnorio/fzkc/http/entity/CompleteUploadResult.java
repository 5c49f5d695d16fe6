/*
 * Reply to finishing a chunked upload: a status code plus the completed-upload data.
 */
package com.jalnorio.fzkc.http.entity;

/**
 * 完成分块上传的返回
 */
public class CompleteUploadResult {

	private String code;// 如 NOTFOUND
	private CompleteUploadData data;

	public String getCode() {
		return code;
	}

	public CompleteUploadData getData() {
		return data;
	}
}
