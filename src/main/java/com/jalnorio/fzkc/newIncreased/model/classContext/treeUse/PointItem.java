/*
 * Middle level of the outline tree: each PointItem shows a point's name and owns KnowItem
 * children. Its constructor sets it expanded so the knows are visible at once. initChildList wraps
 * each entry of getKnows() in a KnowItem whose parent group is this item.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.treeUse;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.OutBean;

import java.util.List;

public class PointItem extends TreeItemGroup<OutBean.Section.Point> {
    public PointItem() {
        setExpand(true);
    }

    @Override
    protected List<TreeItem> initChildList(OutBean.Section.Point data) {
        List<TreeItem> items = ItemHelperFactory.createTreeItemList(data.getKnows(), KnowItem.class, PointItem.this);
        return items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_out3;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.name, data.getName());
    }
}
