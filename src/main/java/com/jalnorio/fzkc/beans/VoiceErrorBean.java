/*
 * Maps a speech-recognition error response: a status code, sub-code and description at the top
 * level, plus the same fields again inside origin_result with a serial number. All accessors are
 * plain pass-throughs.
 */
package com.jalnorio.fzkc.beans;

/**
 * Not Serializable, unlike the other beans in this package.
 */
public class VoiceErrorBean {

    /**
     * error : 0
     * origin_result : {"error":0,"sub_error":0,"desc":"","sn":"9351469021362853371"}
     * desc :
     */

    private int error;//status(状态)：
    private OriginResultBean origin_result;
    private String desc;//desc(描述信息)，当发生错误时，会给出错误的描述。 达到最大时长，会出现该提示：("连续说话超过最大时长，请停顿一下！")
    /**
     * This is a primitive int, so when it is absent it reads as 0, the same value the sample shows
     * for no sub-error.
     */
    private int sub_error;
    //sub_status：子状态码，status!=0，并且sub_status!=0时存在还存在子状态码。

    public int getSub_error() {
        return sub_error;
    }

    public void setSub_error(int sub_error) {
        this.sub_error = sub_error;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public OriginResultBean getOrigin_result() {
        return origin_result;
    }

    public void setOrigin_result(OriginResultBean origin_result) {
        this.origin_result = origin_result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Static nested class, so it can be created without a VoiceErrorBean instance.
     */
    public static class OriginResultBean {
        /**
         * error : 0
         * sub_error : 0
         * desc :
         * sn : 9351469021362853371
         */

        private int error;
        private int sub_error;
        private String desc;
        /**
         * Kept as a String because the sample value 9351469021362853371 is larger than
         * Long.MAX_VALUE (9223372036854775807) and would not fit in a long.
         */
        private String sn;

        public int getSub_error() {
            return sub_error;
        }

        public void setSub_error(int sub_error) {
            this.sub_error = sub_error;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }


}
