/*
 * Adds the whole-number percentage of progress to max as text centred in the ring, drawn after the
 * parent draws the ring.
 */
package com.jalnorio.fzkc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带百分比文字的圆环进度条（作业结果中的正确率）
 */
public class RoundProgressBar1 extends RoundProgressBar {

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar1(Context context) {
		this(context, null);
	}

	public RoundProgressBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.parseColor("#2CBB6B"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates, e.g. 1 of 3 shows 33%; a max of 0 shows 0%.
		int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so this puts the middle of the text's height on the view's vertical
		// centre.
		float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
		canvas.drawText(percent + "%", getWidth() / 2f, baseline, textPaint);
	}
}
