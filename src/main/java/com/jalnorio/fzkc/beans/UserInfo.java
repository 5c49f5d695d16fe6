/*
 * Serializable, read-only logged-in user: login token, ids, names, photo, a cloud token with its
 * CloudUserInfo account, and a nested Student record holding the class id.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 登录用户，由 sys/login 返回的用户对象解析而来
 */
public class UserInfo implements Serializable {

    private String loginToken;
    private String uniqueId;
    private String userName;
    private String realName;
    private String photoUrl;
    private String cloudAccountToken;
    private CloudUserInfo cloudUserInfo;
    /**
     * Object fields stay null until filled, so getStudent().getClassId() needs a null check on the
     * student first; Student is Serializable as well, since writing a UserInfo also writes this
     * field.
     */
    private Student student;

    public String getLoginToken() {
        return loginToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCloudAccountToken() {
        return cloudAccountToken;
    }

    public CloudUserInfo getCloudUserInfo() {
        return cloudUserInfo;
    }

    public Student getStudent() {
        return student;
    }

    /**
     * 学生档案
     */
    public static class Student implements Serializable {
        private String classId;
        private String uniqueId;

        public String getClassId() {
            return classId;
        }

        public String getUniqueId() {
            return uniqueId;
        }
    }
}
