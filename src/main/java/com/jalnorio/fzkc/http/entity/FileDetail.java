/*
 * Describes one file or directory entry of a cloud listing as a serializable bean: revision, node
 * type, path, directory flag, times, size, ids, display name, cover image data, share data and
 * name parts. Apart from getModified every accessor just reads or writes its field. getModified
 * normalizes the timestamp on read, falling back to the creation time and turning second-based
 * values into milliseconds shifted by eight hours. MetaDataResult holds an array of these as its
 * contents.
 */
package com.jalnorio.fzkc.http.entity;

import java.io.Serializable;
import java.util.Calendar;

public class FileDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rev;
	private String nodetype;
	private String path;
	/**
	 * Boolean here, while MetaDataResult keeps its own is_dir as a String.
	 */
	private boolean is_dir;
	private long modified;
	private String file_id;
	private long size;
	private String displayName;
	private String timelong;
	private String imageFileId;
	private long imageFileSize;
	private String shareid;
	private String token;
	private String dirname;
	private String basenames;
	/**
	 * Creation time; getModified uses it in place of modified when modified is zero or negative.
	 */
	private long ctime;

	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDirname() {
		return dirname;
	}

	public void setDirname(String dirname) {
		this.dirname = dirname;
	}

	public String getBasenames() {
		return basenames;
	}

	public void setBasenames(String basenames) {
		this.basenames = basenames;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getRev() {
		return rev;
	}

	public void setRev(String rev) {
		this.rev = rev;
	}

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isIs_dir() {
		return is_dir;
	}

	public void setIs_dir(boolean is_dir) {
		this.is_dir = is_dir;
	}

	/**
	 * Writes the normalized value back into the field, so toString shows the converted time only
	 * after this getter has run. Example: modified 0 and ctime 1,600,000,000 give 1,600,000,000,
	 * which is below the threshold, so it becomes 1,600,000,000,000 ms and then eight hours later,
	 * 1,600,028,800,000. Values at or above the threshold are taken as milliseconds and returned
	 * unchanged.
	 */
	public long getModified() {
		// 没有修改时间时使用创建时间
		if (modified <= 0) {
			modified = ctime;
		}
		if (modified < 2540277453L) {// 小于该值视为秒级时间戳，转为毫秒并加8小时
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(modified * 1000);
			// Calendar is lenient by default, so an hour past 23 rolls over into the next day
			// instead of failing.
			cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 8);
			modified = cal.getTimeInMillis();
		}
		return modified;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTimelong() {
		return timelong;
	}

	public void setTimelong(String timelong) {
		this.timelong = timelong;
	}

	public String getImageFileId() {
		return imageFileId;
	}

	public void setImageFileId(String imageFileId) {
		this.imageFileId = imageFileId;
	}

	public long getImageFileSize() {
		return imageFileSize;
	}

	public void setImageFileSize(long imageFileSize) {
		this.imageFileSize = imageFileSize;
	}

	@Override
	public String toString() {
		return "FileDetail [rev=" + rev + ", nodetype=" + nodetype + ", path="
				+ path + ", is_dir=" + is_dir + ", modified=" + modified
				+ ", file_id=" + file_id + ", size=" + size + ", displayName="
				+ displayName + ", timelong=" + timelong + ", imageFileId="
				+ imageFileId + ", imageFileSize=" + imageFileSize
				+ ", shareid=" + shareid + ", token=" + token + ", dirname="
				+ dirname + ", basenames=" + basenames + ", ctime=" + ctime
				+ "]";
	}

}
