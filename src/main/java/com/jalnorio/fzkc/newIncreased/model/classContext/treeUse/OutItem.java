/*
 * Tree-recycler row for one chapter. It starts expanded, builds one SectionItem child per section
 * of its OutBean with itself as parent, and binds the chapter name into item_out1.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.treeUse;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.OutBean;

import java.util.List;

/**
 * 目录的一章（OutBean 上的 @TreeDataType 指向本类），展开显示各节
 */
public class OutItem extends TreeItemGroup<OutBean> {
    public OutItem() {
        // Expanded from construction, so the sections show without a tap.
        setExpand(true);
    }

    @Override
    protected List<TreeItem> initChildList(OutBean data) {
        // Passing this chapter as parent lets the library place the section rows beneath it.
        return ItemHelperFactory.createTreeItemList(data.getSections(), SectionItem.class, OutItem.this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_out1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.name, data.getName());
    }
}
