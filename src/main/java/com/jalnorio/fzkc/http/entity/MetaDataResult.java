/*
 * Holds the metadata response for one path: the path, its modification time as text, revision,
 * size, node type, directory flag as text, the HTTP status line and, for a directory, the entries
 * it contains as FileDetail objects. It is a plain serializable bean; toString prints the entries
 * through Arrays.toString, which calls each FileDetail's own toString.
 */
package com.jalnorio.fzkc.http.entity;

import java.io.Serializable;
import java.util.Arrays;

public class MetaDataResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String modified;
	private String rev;// 文件或对象的版本号，如果是文件则此 rev 为编辑版本号， 如果是目录，则此 rev 为目录树结构版本号
	private long size;// 文件大小，在 is_dir=true 时 不具备此字段
	private String nodetype;
	/**
	 * Child entries of a directory; when unset the field stays null, which Arrays.toString prints
	 * as "null".
	 */
	private FileDetail[] contents;
	/**
	 * Kept as text, unlike the boolean is_dir in FileDetail.
	 */
	private String is_dir;
	private String statusLine;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getRev() {
		return rev;
	}

	public void setRev(String rev) {
		this.rev = rev;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}

	public String getStatusLine() {
		return statusLine;
	}

	public void setStatusLine(String statusLine) {
		this.statusLine = statusLine;
	}

	public FileDetail[] getContents() {
		return contents;
	}

	public void setContents(FileDetail[] contents) {
		this.contents = contents;
	}

	public String getIs_dir() {
		return is_dir;
	}

	public void setIs_dir(String is_dir) {
		this.is_dir = is_dir;
	}

	@Override
	public String toString() {
		return "MetaDataResult [statusLine=" + statusLine + ", path=" + path
				+ ", modified=" + modified + ", rev=" + rev + ", size=" + size
				+ ", nodetype=" + nodetype
				+ ", contents=" + Arrays.toString(contents) + ", is_dir="
				+ is_dir + "]";
	}
}
