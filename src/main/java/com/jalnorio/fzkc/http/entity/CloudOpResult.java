/*
 * Result of a cloud-drive file operation: the metadata fields inherited from MetaDataResult plus
 * an error code.
 */
package com.jalnorio.fzkc.http.entity;

/**
 * 云盘文件操作的返回：元数据返回加上错误码
 */
public class CloudOpResult extends MetaDataResult {

	private static final long serialVersionUID = 1L;
	private String error_code;// 如 NOTFOUND

	public String getError_code() {
		return error_code;
	}
}
