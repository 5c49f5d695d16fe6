/*
 * Draws a grey ring with an arc over it, running clockwise from 12 o'clock, whose sweep is
 * progress/max of a full turn. max and progress are read and written under the view's lock, and
 * the setters use postInvalidate, so a background thread may update them. onDraw reads them
 * through the same getters.
 */
package com.jalnorio.fzkc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上从顶部顺时针画出进度。setProgress可在子线程调用（播放录音的计时器）
 */
public class RoundProgressBar extends View {

	private int max = 100;
	private int progress;
	private float roundWidth;

	private Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 3 dp stroke, shared by both rings.
		roundWidth = 3 * getResources().getDisplayMetrics().density;
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setStrokeWidth(roundWidth);
		roundPaint.setColor(Color.parseColor("#E5E5E5"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(roundWidth);
		progressPaint.setColor(Color.parseColor("#2CBB6B"));
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the stroke is subtracted so the ring stays inside the view, e.g. a 100 px wide view
		// at density 2 has a 6 px stroke and radius 47.
		float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, radius, roundPaint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		int m = getMax();
		// A max of 0 or less draws only the grey ring and avoids dividing by zero; e.g. progress
		// 25 of 100 sweeps 90°.
		if (m > 0) {
			canvas.drawArc(oval, -90, 360f * getProgress() / m, false, progressPaint);
		}
	}
}
