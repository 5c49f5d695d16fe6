/*
 * Maps a cloud-storage metadata response for a file or directory, including its path, revision,
 * size, node type and id, along with a status line, message and error code. Loosely typed values
 * use Object, and directory listings use List<?>. Accessors store and return values unchanged.
 */
package com.jalnorio.fzkc.beans;

import java.util.List;

public class YunMetaIdBean {
    /**
     * status 200:success
     * data : metaid
     */

    private String rev;
    /**
     * Declared as Object so it accepts whatever value the parser produces, for example a string or
     * a number. Callers must check its runtime type before casting.
     */
    private Object modified;
    private String path;
    private boolean is_dir;
    /**
     * A primitive int, so a missing size reads as 0 and values above Integer.MAX_VALUE cannot be
     * held.
     */
    private int size;
    private String nodetype;
    /**
     * Separate from metaId, declared below. The two fields differ only in case and each has its
     * own accessors, so they can hold different values.
     */
    private String metaid;
    /**
     * A primitive int, so it reads 0 when no status was set rather than a value like 200.
     */
    private int statusLine;
    private Object msg;
    private Object error_code;

    public int getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(int statusLine) {
        this.statusLine = statusLine;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public Object getError_code() {
        return error_code;
    }

    public void setError_code(Object error_code) {
        this.error_code = error_code;
    }

    private String metaId;
    /**
     * Declared as Object, like modified, msg and error_code, so its concrete type depends on the
     * parsed data.
     */
    private Object currentPath;//顶层currentPath

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getMetaid() {
        return metaid;
    }

    public void setMetaid(String metaid) {
        this.metaid = metaid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(Object currentPath) {
        this.currentPath = currentPath;
    }

    public Object getModified() {
        return modified;
    }

    public void setModified(Object modified) {
        this.modified = modified;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getNodetype() {
        return nodetype;
    }

    public void setNodetype(String nodetype) {
        this.nodetype = nodetype;
    }

    public boolean isIs_dir() {
        return is_dir;
    }

    public void setIs_dir(boolean is_dir) {
        this.is_dir = is_dir;
    }

    public List<?> getContents() {
        return contents;
    }

    public void setContents(List<?> contents) {
        this.contents = contents;
    }

    /**
     * The wildcard type means elements can be read only as Object, and nothing except null can be
     * added through this reference.
     */
    private List<?> contents;//目录的时候显示
}
