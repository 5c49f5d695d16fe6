/*
 * Mutable item of a subjective answer: contentType says how to treat contentValue, and shortPic
 * carries a video thumbnail.
 */
package com.jalnorio.fzkc.beans;

/**
 * 主观题作答中的一项内容（文字、图片、视频等）
 */
public class SubmitBean {

    /**
     * A string, so matching a type such as "video" needs equals.
     */
    private String contentType;// video、picture ...
    private String contentValue;// 地址
    private String shortPic;// 视频缩略图

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public String getShortPic() {
        return shortPic;
    }

    public void setShortPic(String shortPic) {
        this.shortPic = shortPic;
    }
}
