/*
 * Holds one course content entry and its attached resources as a serializable bean whose accessors
 * Lombok's @Data generates, except where explicit methods take their place. getItemType reads the
 * scormType string and turns it into one of the int type constants. That value is what a
 * multi-type list adapter from the BaseRecyclerViewAdapterHelper library asks for, through
 * MultiItemEntity, to choose a layout per row. scormType must be set before the item is shown,
 * because getItemType depends on it.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MultiContextItem implements Serializable, MultiItemEntity {
    /**
     * View-type codes returned by getItemType. Only VIDEO through DISCUSS, DOCUMENT and
     * GRADE_EVALUATION can come out of its switch, plus 0 for unknown keys.
     */
    public static final int VIDEO = 1;
    public static final int WORD = 2;
    public static final int DOWN_RESOURCES = 3;
    public static final int PIC_TEXT = 4;
    public static final int LINK = 5;
    public static final int TEST = 6;
    public static final int HOMEWORK = 7;
    public static final int VOTE = 8;
    public static final int SPEAK = 9;
    public static final int DISCUSS = 10;
    public static final int DOCUMENT = 11;
    public static final int PPT = 12;
    public static final int PDF = 13;
    public static final int TXT_EXCEL = 14;
    public static final int IMAGE = 15;
    public static final int MUSIC = 16;
    public static final int GRADE_EVALUATION = 17;

    public static final int DEFAULT = 99;




    private String id;
    private String radiotimeset;
    private String title;
    private String durtime;
    private String flag;
    private String examinationPaperId;
    private String examinationId;
    private String launch;
    private String scormType;
    private String autoId;
    private String note;
    private String deadlineTime;
    private boolean isShouldOption;
    private boolean status;
    private String releaseTime;
    private int vnum;
    private String  voteId;
    private String nodeName;
    private String parentId;
    private String chapterName;
    private String nodeId;
    private String discussId;//专题讨论Id
    private int workStatus;//作业提交状态
    private int workState;//作业范文状态
    private boolean vote;//vote投票是否投过

    private double score;

    /**
     * Transient, so Java serialization skips it and a deserialized copy holds null here.
     */
    private transient CourseEvaluation courseEvaluation;

    /**
     * 章节id
     */
    private String chapterId;
    /**
     * knowledgeName
     */
    private String knowledgeName;

    private List<CsResourcesBean> csResources;

    /**
     * Takes an int that widens into the double field, so 3 is stored as 3.0. Lombok generates no
     * setter of its own under a name that already exists here.
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Accessor names keep the field's full "isShouldOption" spelling, giving isIsShouldOption and
     * setIsShouldOption rather than shorter bean-style names.
     */
    public boolean isIsShouldOption() {
        return isShouldOption;
    }

    public void setIsShouldOption(boolean isShouldOption) {
        this.isShouldOption = isShouldOption;
    }


    /**
     * Gives the adapter its row layout type, recomputed from scormType on each call rather than
     * cached.
     */
    @Override
    public int getItemType() {
        int itemType;
        // A switch on a String throws NullPointerException when scormType is null, so it must be
        // filled before the list binds.
        switch (scormType){
            // Matching is exact and case-sensitive, so a key must equal its literal character for
            // character. For example, "video" gives 1, "Video" falls to 0, and "dowload_resource"
            // and "documnet" match only as spelled here.
            case "video":itemType=VIDEO ;
                break;
            case "word":itemType=WORD;
                break;
            case "dowload_resource":itemType=DOWN_RESOURCES;
                break;
            case "image_text":itemType=PIC_TEXT;
                break;
            case "link":itemType=LINK;
                break;
            case "random_examination":itemType=TEST;
                break;
            case "homework":itemType=HOMEWORK;
                break;
            case "vote":itemType=VOTE;
                break;
            case "topic":itemType=DISCUSS;
                break;
            case "documnet":itemType=DOCUMENT;
                break;
            case "gradeEvaluation":itemType=GRADE_EVALUATION;
                break;
            // The key "evaluation" maps to SPEAK (9), which differs from "gradeEvaluation", mapped
            // to GRADE_EVALUATION (17).
            case "evaluation":itemType=SPEAK;
                break;
            default:
                // Unknown keys yield 0, not DEFAULT (99), so the adapter needs a layout registered
                // for 0 or such rows have none.
                itemType=0;
                break;
        }
        return itemType;

    }


    @Data
    public static class CsResourcesBean {
        private String resourceId;
        private String metaId;
        private String name;
        private String resourceSize;
        private String path;
        private String type;
        private String suffix;
        private String videoTime;

        public String getMetaId() {
            return metaId;
        }

        public void setMetaId(String metaId) {
            this.metaId = metaId;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public void setVideoTime(String videoTime) {
            this.videoTime = videoTime;
        }

        public String getVideoJpg() {
            return videoJpg;
        }

        public void setVideoJpg(String videoJpg) {
            this.videoJpg = videoJpg;
        }

        /**
         * Declared after its accessors, which Java allows, so field order here has no effect on
         * access.
         */
        private String videoJpg;
        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResourceSize() {
            return resourceSize;
        }

        public void setResourceSize(String resourceSize) {
            this.resourceSize = resourceSize;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }
}
