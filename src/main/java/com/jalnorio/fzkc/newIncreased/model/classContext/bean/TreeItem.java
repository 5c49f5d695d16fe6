/*
 * Flat-list form of one outline entry, linked to its parent by id. Unrelated to the tree-recycler
 * library's TreeItem class and immutable after construction.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

/**
 * 课程目录的一项（扁平列表）
 */
public class TreeItem {

    private String name;
    private String id;
    private String parentId;// 顶层为 null
    private int level;

    public TreeItem(String name, String id, String parentId, int level) {
        this.name = name;
        this.id = id;
        this.parentId = parentId;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }
}
