/*
 * Leaf row of the outline tree, showing a knowledge entry's name in green when its select flag is
 * set and in black otherwise. Black is set explicitly because a recycled holder would otherwise
 * keep the previous color.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.treeUse;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.OutBean;

public class KnowItem extends TreeItem<OutBean.Section.Point.Know> {
    @Override
    public int getLayoutId() {
        return R.layout.item_out4;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.name, data.getName());
        if (data.isSelect()) {
            holder.setTextColorRes(R.id.name, R.color.bg_light_green);
        } else {
            holder.setTextColorRes(R.id.name, R.color.color_black);
        }
    }
}
