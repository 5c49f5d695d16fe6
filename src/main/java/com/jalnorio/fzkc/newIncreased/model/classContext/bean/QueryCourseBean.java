/*
 * Parsed detail of a video courseware item; the only field read is the video URL at
 * object.object.videoURL, which is null when the reply lacks it.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

/**
 * 视频课件详情
 */
public class QueryCourseBean {

    private ObjectBeanX object;

    public ObjectBeanX getObject() {
        return object;
    }

    public static class ObjectBeanX {
        private ObjectBean object;

        public ObjectBean getObject() {
            return object;
        }

        public static class ObjectBean {
            private String videoURL;

            public String getVideoURL() {
                return videoURL;
            }
        }
    }
}
