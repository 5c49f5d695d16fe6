/*
 * List adapter for the school picker that shows each school's name, highlighting the active one.
 */
package com.jalnorio.fzkc.newIncreased.model.schoolSelector;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnorio.fzkc.R;

import java.util.List;

/**
 * 学校列表，选中的学校名称高亮
 */
class Adapter extends BaseQuickAdapter<Model, BaseViewHolder> {

    Adapter(int layoutResId, List<Model> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Model item) {
        helper.setText(R.id.tv_school_name, item.getName());
        // Active schools get the dark green text color and others the normal one. The color is set
        // on every bind because recycled rows keep the last color.
        helper.setTextColor(R.id.tv_school_name, mContext.getResources().getColor(
                item.isActive() ? R.color.textcolor_green_dark : R.color.textcolor_big));
    }
}
