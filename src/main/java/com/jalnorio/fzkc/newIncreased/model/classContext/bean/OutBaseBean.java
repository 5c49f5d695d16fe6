/*
 * Shared fields of every node in the course outline tree: id, display name, parent id and level,
 * all settable so nodes can be filled after parsing.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

/**
 * 课程目录树的节点：章、节、点、知识
 */
public class OutBaseBean {

    private String id;
    private String name;
    private String parentId;
    private int belongId;// 层级 1~4

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setBelongId(int belongId) {
        this.belongId = belongId;
    }
}
