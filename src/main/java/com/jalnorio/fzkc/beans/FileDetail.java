/*
 * Describes one file or folder entry with path, type, size, identifiers, sharing fields and times,
 * as a serializable bean. Apart from toString, getModified is the only member with logic. It falls
 * back to ctime when no modification time is set, converts small values from seconds to
 * milliseconds, and writes the result back into the field. Its return value and later toString
 * output therefore depend on whether it has already been called.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.Calendar;

public class FileDetail implements Serializable {
    /**
     * Fixed serial version so serialized instances stay readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String rev;
    private String nodetype;
    private String path;
    /**
     * Read through isIs_dir, following the boolean getter convention, so bean tools see a property
     * named is_dir.
     */
    private boolean is_dir;
    private long modified;
    private String file_id;
    private long size;
    private String displayName;
    private String timelong;//视频时长

    private String imageFileId; //文件夹图标

    private long imageFileSize;  //文件夹图标大小

    //SHARE_CLOUD:企业共享文件;SHARE_LOCAL:企业本地文件;SHARE_HOMEWORK:作品展示;SHARE_COURSE：课程共享
    private String shareid;

    private String token;

    private String dirname;
    private String basenames;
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

    public long getModified() {
        // A value of zero or below counts as unset, so the creation time stands in. If ctime is
        // also 0, the conversion below still runs, giving 0 plus eight hours, normally 28,800,000
        // ms.
        if (this.modified <= 0)
            this.modified = ctime;
        // values in seconds are converted to milliseconds, shifted by 8 hours
        if (this.modified < 2540277453L) {
            // Adding to HOUR_OF_DAY lets the lenient calendar carry past midnight into the next
            // day. For example, 1,500,000,000 seconds becomes 1,500,000,000,000 ms and then
            // 1,500,028,800,000.
            Calendar calTmp = Calendar.getInstance();
            calTmp.setTimeInMillis(this.modified * 1000L);
            calTmp.set(Calendar.HOUR_OF_DAY, calTmp.get(Calendar.HOUR_OF_DAY)
                    + 8);

            // The converted value is stored back, so for that example the next call sees a number
            // above the threshold and returns it without converting again.
            this.modified = calTmp.getTimeInMillis();
        }
        return this.modified;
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
        // Prints the raw modified field rather than calling getModified, so it shows seconds or
        // milliseconds depending on whether the getter has run.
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
