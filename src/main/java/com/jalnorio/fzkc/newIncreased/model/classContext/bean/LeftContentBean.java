/*
 * Parsed reply whose list of MultiContextItem courseware entries sits at object.object; the list
 * is null if the reply lacks it.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

import java.util.List;

/**
 * 知识点下的课件列表
 */
public class LeftContentBean {

    private ObjectBeanX object;

    public ObjectBeanX getObject() {
        return object;
    }

    public static class ObjectBeanX {
        private List<MultiContextItem> object;

        public List<MultiContextItem> getObject() {
            return object;
        }
    }
}
