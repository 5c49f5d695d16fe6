/*
 * Read-only school entry with a display name and a uniqueId.
 */
package com.jalnorio.fzkc.beans;

/**
 * 学校
 */
public class School {

    private String schoolName;
    private String uniqueId;

    public String getSchoolName() {
        return schoolName;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
