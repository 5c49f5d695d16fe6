/*
 * Top level of the outline tree: a section row that shows its name and is built expanded. Its
 * children are PointItem groups created from getPoints() with this section as their parent, so
 * sections, points and knows nest three levels deep.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.treeUse;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.OutBean;

import java.util.List;

public class SectionItem extends TreeItemGroup<OutBean.Section> {
    public SectionItem() {
        setExpand(true);
    }

    @Override
    protected List<TreeItem> initChildList(OutBean.Section data) {
        // Passing SectionItem.this as the parent links each new PointItem back to this group,
        // which is how the tree library places children under their section.
        List<TreeItem> items = ItemHelperFactory.createTreeItemList(data.getPoints(), PointItem.class, SectionItem.this);
        return items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_out2;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.name, data.getName());
    }
}
