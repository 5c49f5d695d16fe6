/*
 * Parsed page of homework or tests: the total page count under page, and under object the list of
 * entries plus the server time string.
 */
package com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean;

import com.jalnorio.fzkc.beans.Homework;

import java.util.List;

/**
 * 作业/测试列表（分页）
 */
public class homeworkBean {

    private String data;// 服务器当前时间，毫秒数（调用方转成 JSON 后读取）
    private PageBean page;
    private ObjectBeanX object;

    public PageBean getPage() {
        return page;
    }

    public ObjectBeanX getObject() {
        return object;
    }

    public static class PageBean {
        /**
         * Zero when the reply has no page block.
         */
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }
    }

    public static class ObjectBeanX {
        private String data;// 服务器当前时间，毫秒数
        private List<ObjectBean> object;

        public String getData() {
            return data;
        }

        public List<ObjectBean> getObject() {
            return object;
        }

        /**
         * 一条作业，字段与 Homework 相同
         */
        public static class ObjectBean extends Homework {
        }
    }
}
