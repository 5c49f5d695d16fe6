/*
 * Mutable pair that links a uniqueId to a classId; both are plain strings with a getter and setter
 * each.
 */
package com.jalnorio.fzkc.beans;

/**
 * 课程对应的班级（本地数据库）
 */
public class ItemId {

    private String uniqueId;
    private String classId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
