/*
 * Draws mStarCount stars from one precomputed star path, filling each in proportion to the rating,
 * so fractions show as partly filled stars. Count, size and gap come from attributes, and
 * measuring sizes the view to fit all stars. While canRate is true, touches map the finger's x to
 * a rating rounded up to whole or half stars. The view then redraws and notifies the listener when
 * the value changes.
 */
package com.jalnorio.fzkc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalnorio.fzkc.R;

/**
 * 星级评分条：setStar显示分数（可显示小数），可点击时按StepSize整星或半星评分
 */
public class MyRatingBar extends View {

	public enum StepSize {
		Half, Full
	}

	public interface OnRatingChangeListener {
		void onRatingChange(float ratingCount);
	}

	private int mStarCount;
	private float mStarSize;
	private float mStarPadding;
	private float mStar;
	private StepSize mStepSize = StepSize.Full;
	private OnRatingChangeListener mListener;

	private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mStarPath = new Path();

	public MyRatingBar(Context context) {
		this(context, null);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRatingBar);
		mStarCount = a.getInt(R.styleable.MyRatingBar_starCount, 5);
		mStarSize = a.getDimension(R.styleable.MyRatingBar_starSize, 20 * density);
		mStarPadding = a.getDimension(R.styleable.MyRatingBar_starPadding, 4 * density);
		setClickable(a.getBoolean(R.styleable.MyRatingBar_android_clickable, true));
		a.recycle();
		mFillPaint.setColor(Color.parseColor("#FFB400"));
		mEmptyPaint.setColor(Color.parseColor("#DDDDDD"));
		buildStarPath();
	}

	/** 五角星，外接圆直径为mStarSize */
	private void buildStarPath() {
		// 0.382 r is the radius of the inner notches.
		float r = mStarSize / 2;
		float inner = r * 0.382f;
		mStarPath.reset();
		for (int i = 0; i < 10; i++) {
			// Ten points 36° apart, starting at the top (−90°) and alternating outer and inner
			// radius; adding r puts the centre at (r, r), so the star sits in a mStarSize square
			// at the origin.
			double angle = Math.toRadians(-90 + i * 36);
			float radius = i % 2 == 0 ? r : inner;
			float x = r + (float) (radius * Math.cos(angle));
			float y = r + (float) (radius * Math.sin(angle));
			if (i == 0) {
				mStarPath.moveTo(x, y);
			} else {
				mStarPath.lineTo(x, y);
			}
		}
		mStarPath.close();
	}

	public void setStar(float starCount) {
		// Clamped to 0..mStarCount, e.g. 7 with five stars shows 5.
		mStar = Math.max(0, Math.min(starCount, mStarCount));
		invalidate();
	}

	public void setStepSize(StepSize stepSize) {
		mStepSize = stepSize;
	}

	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		mListener = listener;
	}

	/** 是否允许用手指评分 */
	protected boolean canRate() {
		return isClickable();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// e.g. five 20 px stars with 4 px gaps and no padding give 5·20 + 4·4 = 116 px;
		// resolveSize still lets the parent's spec win.
		int width = (int) (getPaddingLeft() + getPaddingRight() + mStarCount * mStarSize
				+ (mStarCount - 1) * mStarPadding);
		int height = (int) (getPaddingTop() + getPaddingBottom() + mStarSize);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < mStarCount; i++) {
			canvas.save();
			canvas.translate(getPaddingLeft() + i * (mStarSize + mStarPadding), getPaddingTop());
			canvas.drawPath(mStarPath, mEmptyPaint);
			// e.g. for rating 2.5, stars 0 and 1 get 1, star 2 gets 0.5 and is clipped to its left
			// half, and the rest are negative and stay empty.
			float fill = Math.min(1, mStar - i);
			if (fill > 0) {
				canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
				canvas.drawPath(mStarPath, mFillPaint);
			}
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canRate()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No break: DOWN falls through to compute the rating at once, after stopping a
			// scrolling parent from taking the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float x = event.getX() - getPaddingLeft();
			// e.g. size 20, gap 4, x = 50 gives index 2, part 0.1, raw 2.1; Half then gives
			// ceil(4.2)/2 = 2.5 and Full gives 3. A touch in the gap after a star clamps part to
			// 1, and a touch left of the first star gives 0.
			int index = (int) (x / (mStarSize + mStarPadding));
			float part = (x - index * (mStarSize + mStarPadding)) / mStarSize;
			float raw = index + Math.max(0, Math.min(part, 1));
			float star = mStepSize == StepSize.Half ? (float) Math.ceil(raw * 2) / 2
					: (float) Math.ceil(raw);
			star = Math.max(0, Math.min(star, mStarCount));
			// Only a changed value redraws and calls the listener, so dragging within one step
			// calls it once.
			if (star != mStar) {
				mStar = star;
				invalidate();
				if (mListener != null) {
					mListener.onRatingChange(mStar);
				}
			}
			break;
		}
		// Returning true keeps MOVE and UP coming to this view after DOWN.
		return true;
	}
}
