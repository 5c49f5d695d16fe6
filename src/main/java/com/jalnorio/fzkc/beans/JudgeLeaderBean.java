/*
 * Read-only reply with the same outer shape as AnswerBean plus an extra string; because the inner
 * field is also named object, reading it takes getObject().getObject().
 */
package com.jalnorio.fzkc.beans;

/**
 * 判断是否组长的应答 {"object":{"success":..,"object":"状态"}}
 */
public class JudgeLeaderBean {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private boolean success;
        private String tips;
        private String object;

        public boolean isSuccess() {
            return success;
        }

        public String getTips() {
            return tips;
        }

        public String getObject() {
            return object;
        }
    }
}
