/*
 * Carries one downloadable resource's identifiers, name, total size and finished size as a
 * serializable bean with no logic beyond field access.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

public class DownloadSource implements Serializable {
    private long SIZE;
    private String ID;
    private String RESOURCE;
    private String NAME;
    private String meta_id;
    /**
     * Nothing here clamps this to SIZE or checks it; setting 150 while SIZE is 100 is stored as
     * is, so progress math must guard against it.
     */
    private long finishedSize;

    public String getMeta_id() {
        return meta_id;
    }

    public void setMeta_id(String meta_id) {
        this.meta_id = meta_id;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    /**
     * Explicit no-argument constructor, leaving both longs at 0 and the strings null until the
     * setters run.
     */
    public DownloadSource() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRESOURCE() {
        return RESOURCE;
    }

    public void setRESOURCE(String RESOURCE) {
        this.RESOURCE = RESOURCE;
    }

    public long getSIZE() {
        return SIZE;
    }

    public void setSIZE(long SIZE) {
        this.SIZE = SIZE;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

}
