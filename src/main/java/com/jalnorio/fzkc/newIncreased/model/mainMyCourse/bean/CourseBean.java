/*
 * Parsed page of resources teachers have shared: the total page count under page and the list of
 * entries at object.object. Each entry holds identifiers, file details, the teacher and the
 * student's own collection state, note, message and score.
 */
package com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean;

import java.util.List;

/**
 * 老师分享给学生的资源（分页）
 */
public class CourseBean {

    private PageBean page;
    private ObjectBeanX object;

    public PageBean getPage() {
        return page;
    }

    public ObjectBeanX getObject() {
        return object;
    }

    public static class PageBean {
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }
    }

    public static class ObjectBeanX {
        private List<ObjectBean> object;

        public List<ObjectBean> getObject() {
            return object;
        }

        public static class ObjectBean {
            private String uniqueId;
            private String teacherResourceId;
            private String name;
            private String metaId;
            private String teacherName;
            private String createTime;
            /**
             * A byte count kept as a string; convert it before doing arithmetic or formatting.
             */
            private String size;// 字节数
            private int type;// 0 视频 1 图片 2 文件
            private int collection;// 0 未收藏 1 已收藏
            private String mark;// 备注
            private String message;// 留言
            private double remark;// 评分
            /**
             * Defaults to false when the reply omits it, so every row starts collapsed.
             */
            private boolean show;// 界面上是否展开

            public String getUniqueId() {
                return uniqueId;
            }

            public String getTeacherResourceId() {
                return teacherResourceId;
            }

            public String getName() {
                return name;
            }

            public String getMetaId() {
                return metaId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getSize() {
                return size;
            }

            public int getType() {
                return type;
            }

            public int getCollection() {
                return collection;
            }

            /**
             * Collection, mark, message, remark and show have setters so a row can be changed in
             * place; the other fields are fixed once parsed.
             */
            public void setCollection(int collection) {
                this.collection = collection;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public double getRemark() {
                return remark;
            }

            public void setRemark(double remark) {
                this.remark = remark;
            }

            public boolean isShow() {
                return show;
            }

            public void setShow(boolean show) {
                this.show = show;
            }
        }
    }
}
