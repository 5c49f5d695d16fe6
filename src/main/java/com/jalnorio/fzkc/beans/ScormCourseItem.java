/*
 * Holds one node of a SCORM course outline: identifiers, title, launch file and parameters, and
 * learning rules such as mastery score and time limit. It also records tree position, play
 * location, a completion flag and an optional Homework. Children sit in scormItemList, which holds
 * the same type, so items nest into a tree that also records each node's level and parent id.
 * Every field is set and read through its own accessor pair with no checks or conversion.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ScormCourseItem implements Serializable {

    private String id;                  // biga:id
    private String fkScormCourseId;     // biga:fkScormCourseId
    private String type;                // biga:itemType(课程类型)
    private String title;               // biga:itemTitle(课程名称)
    private String launch;              // biga:startFileName(启动的文件)
    private String parameterstring;     // biga:itemDataParameters(参数)
    private String datafromlms;// biga:itemDataDataFromLMS(给SCORM发送数据的类型，比如说初始化数据)
    private String prerequisites;       // biga:itemPrerequisites(课程内容先决条件)
    /**
     * Score and time limits stay as strings and nothing here parses them, so a caller comparing a
     * learner's score must convert this value first.
     */
    private String masteryscore;        // biga:itemMasteryScore(最低学习分数)
    private String maxtimeallowed;      // biga:itemMaxTimeAllowed(允许学习的时间)
    private String timelimitaction;     // biga:itemTimeLimitAction(时间到后的行为)
    /**
     * Long wrappers, so sequence and thelevel stay null until set, and unboxing a null into a long
     * throws NullPointerException.
     */
    private Long sequence;              // biga:itemSequence(顺序 - In UI monitor:置顶的优先显示等级)
    private Long thelevel;              // biga:itemLevel(对应的树形列表结构的节点级别)
    private String itemId;              // biga:itemId(在video item节点中对应的Video的ID)
    private String waretype;            // biga:itemWareType(资源类型，比如说video)
    private String note;                // biga:itemNote(备注)
    /**
     * A string, not a boolean, so callers compare it against whatever text they receive; it is
     * null until set.
     */
    private String flagactive;          // biga:flagAcitive(是否删除)
    private String columnId;            // biga:columnId
    private String itemCode;            // biga:itemCode
    /**
     * statrDate and startDate are separate fields with separate accessor pairs. setStatrDate
     * leaves startDate untouched and the reverse holds too, so a reader must use the same one the
     * writer filled.
     */
    private String statrDate;           // biga:startDate
    /**
     * Primitive, so it reads false for any item whose flag was never set.
     */
    private boolean completeFlag;       // biga:completeFlag(通过的标志位)
    /**
     * Null unless setHomework is called; no other member here reads it.
     */
    private Homework homework;


    private String fkParentId;          // biga:fkParentId(上级)
    private String location;            // biga:location(播放位置)
    private String startDate;           // biga:startDate(当前时间点)
    /**
     * Child items of this node, null for a leaf never given a list. The getter returns this same
     * list object, so additions through it change the tree in place.
     */
    private ArrayList<ScormCourseItem> scormItemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFkScormCourseId() {
        return fkScormCourseId;
    }

    public void setFkScormCourseId(String fkScormCourseId) {
        this.fkScormCourseId = fkScormCourseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLaunch() {
        return launch;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    public String getParameterstring() {
        return parameterstring;
    }

    public void setParameterstring(String parameterstring) {
        this.parameterstring = parameterstring;
    }

    public String getDatafromlms() {
        return datafromlms;
    }

    public void setDatafromlms(String datafromlms) {
        this.datafromlms = datafromlms;
    }

    public String getPrerequisites() {
        return prerequisites;
    }

    public void setPrerequisites(String prerequisites) {
        this.prerequisites = prerequisites;
    }

    public String getMasteryscore() {
        return masteryscore;
    }

    public void setMasteryscore(String masteryscore) {
        this.masteryscore = masteryscore;
    }

    public String getMaxtimeallowed() {
        return maxtimeallowed;
    }

    public void setMaxtimeallowed(String maxtimeallowed) {
        this.maxtimeallowed = maxtimeallowed;
    }

    public String getTimelimitaction() {
        return timelimitaction;
    }

    public void setTimelimitaction(String timelimitaction) {
        this.timelimitaction = timelimitaction;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public Long getThelevel() {
        return thelevel;
    }

    public void setThelevel(Long thelevel) {
        this.thelevel = thelevel;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getWaretype() {
        return waretype;
    }

    public void setWaretype(String waretype) {
        this.waretype = waretype;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFlagactive() {
        return flagactive;
    }

    public void setFlagactive(String flagactive) {
        this.flagactive = flagactive;
    }


    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getStatrDate() {
        return statrDate;
    }

    public void setStatrDate(String statrDate) {
        this.statrDate = statrDate;
    }


    /**
     * Stored independently of scormItemList: placing an item in a parent's list does not set this
     * id, so callers fill each separately.
     */
    public String getFkParentId() {
        return fkParentId;
    }

    public void setFkParentId(String fkParentId) {
        this.fkParentId = fkParentId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Homework getHomework() {
        return homework;
    }

    public void setHomework(Homework homework) {
        this.homework = homework;
    }

    public ArrayList<ScormCourseItem> getScormItemList() {
        return scormItemList;
    }

    /**
     * Replaces the whole child list with the caller's object without copying it.
     */
    public void setScormItemList(ArrayList<ScormCourseItem> scormItemList) {
        this.scormItemList = scormItemList;
    }

    /**
     * Uses the is-prefix getter form, so bean tools expose the property as completeFlag.
     */
    public boolean isCompleteFlag() {
        return completeFlag;
    }

    public void setCompleteFlag(boolean completeFlag) {
        this.completeFlag = completeFlag;
    }
}
