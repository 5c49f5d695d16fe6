/*
 * Holds the views of one list row. getHolder inflates the layout once and stores the holder in the
 * row view's tag, so a recycled row returns the same holder. getItemView caches each child by id,
 * so findViewById runs once per id per row.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的 ListView 行 ViewHolder：首次加载布局并作为 tag 保存，之后复用并缓存子控件
 */
public class CommonHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonHolder(Context context, int layoutId, ViewGroup parent) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static CommonHolder getHolder(Context context, int layoutId, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new CommonHolder(context, layoutId, parent);
        }
        // The recycled view must have been made by this class, because its tag is cast back.
        // layoutId is ignored here, so rows with different layouts must not share recycled views.
        return (CommonHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getItemView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not found caches null, and the lookup is repeated on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getmConvertView() {
        return mConvertView;
    }
}
