/*
 * Holds one content segment as a TYPE_ constant plus an extra string; every constructor chains to
 * the two-argument one.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

public class HtmlBean{


    public static final int TYPE_TEXT = 1, TYPE_IMG_YP = 2, TYPE_IMG_WEB = 3, TYPE_BR = 4;
    private int mType;
    private String mExtra;

    public HtmlBean() {
        // -1 matches no TYPE_ constant, so the type reads as unset.
        this(-1);
    }

    public HtmlBean(int type) {
        // Extra starts as an empty string rather than null.
        this(type, "");
    }

    public HtmlBean(int type, String extra) {
        mType = type;
        mExtra = extra;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
}
