/*
 * Holds a server reply as one nested object; callers read getObject().isSuccess() and
 * getObject().getTips(). ClassmateCorrectBean and ReplyBackBean reuse this shape by subclassing
 * it.
 */
package com.jalnorio.fzkc.beans;

/**
 * 提交回复后服务器的应答 {"object":{"success":..,"tips":..}}
 */
public class AnswerBean {

    /**
     * Null until it is set, so check it before reading success or tips.
     */
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public static class ObjectBean {
        private boolean success;
        private String tips;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
