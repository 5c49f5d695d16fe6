/*
 * A GridView that always measures to the full height of its rows, so it can sit inside a scrolling
 * parent without scrolling itself. A static field also flags when a measure pass is in progress.
 */
package com.jalnorio.fzkc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，放在ScrollView/ListView中时按内容撑开高度
 */
public class MyGridView extends GridView {

	/** onMeasure期间为true，适配器据此返回空的item，不加载图片 */
	public static boolean isOnMeasure;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Static, so shared by all instances; it stays true from this measure until the next
		// onLayout.
		isOnMeasure = true;
		// The top two bits of a measure spec hold the mode, so MAX_VALUE >> 2 is the largest size
		// that fits; AT_MOST lets the grid grow to all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
