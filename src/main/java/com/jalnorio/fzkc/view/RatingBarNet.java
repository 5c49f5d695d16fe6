/*
 * A MyRatingBar whose touch rating is switched by setStarClickable instead of the view's clickable
 * flag; until that is called with true, the bar only displays.
 */
package com.jalnorio.fzkc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 星级评分条，是否可评分由setStarClickable决定（默认不可评分，只显示）
 */
public class RatingBarNet extends MyRatingBar {

	private boolean mStarClickable;

	public RatingBarNet(Context context) {
		super(context);
	}

	public RatingBarNet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStarClickable(boolean clickable) {
		mStarClickable = clickable;
	}

	@Override
	protected boolean canRate() {
		return mStarClickable;
	}
}
