/*
 * Serializable reply listing classmates' papers awaiting correction, nested three levels deep. The
 * outer object leads to an ObjectBeanX with a success flag and a list, which holds one ObjectBean
 * per student with a name, user id and paper id.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 待批改的同学作业列表
 */
public class StudentBean implements Serializable {

    private ObjectBeanX object;

    public ObjectBeanX getObject() {
        return object;
    }

    public static class ObjectBeanX implements Serializable {
        private boolean success;
        /**
         * A paper id is reached as getObject().getObject().get(i).getExaminationPaperId(); the
         * list may be null, so check it first.
         */
        private List<ObjectBean> object;

        public boolean isSuccess() {
            return success;
        }

        public List<ObjectBean> getObject() {
            return object;
        }

        public static class ObjectBean implements Serializable {
            private String userName;
            private String userId;
            private String examinationPaperId;

            public String getUserName() {
                return userName;
            }

            public String getUserId() {
                return userId;
            }

            public String getExaminationPaperId() {
                return examinationPaperId;
            }
        }
    }
}
