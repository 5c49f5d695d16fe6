/*
 * Parsed reply holding a course's score and view count at object.object; both are zero when the
 * reply omits them, since they are primitives.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

/**
 * 课程的评分与查看次数
 */
public class GradeBean {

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
            private double courseScore;// 课堂评分
            private int courseViewCount;// 查看次数

            public double getCourseScore() {
                return courseScore;
            }

            public int getCourseViewCount() {
                return courseViewCount;
            }
        }
    }
}
