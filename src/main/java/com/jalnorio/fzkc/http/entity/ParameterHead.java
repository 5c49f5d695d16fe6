/*
 * Immutable name/value pair for one request parameter; both fields are set once in the constructor
 * and have no setters.
 */
package com.jalnorio.fzkc.http.entity;

/**
 * 请求参数（名称与值）
 */
public class ParameterHead {

	private String key;
	private String value;

	public ParameterHead(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
