/*
 * Reply to starting a chunked upload. The nested Data holds the signature, expiry, upload id and
 * object key returned by the server, all kept as strings.
 */
package com.jalnorio.fzkc.http.entity;

/**
 * 初始化分块上传的返回
 */
public class InitUploadResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String signature;
		private String expires;
		private String uploadId;
		private String objectKey;

		public String getSignature() {
			return signature;
		}

		public String getExpires() {
			return expires;
		}

		public String getUploadId() {
			return uploadId;
		}

		public String getObjectKey() {
			return objectKey;
		}
	}
}
