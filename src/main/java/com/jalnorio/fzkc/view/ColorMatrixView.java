package com.jalnorio.fzkc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jalnorio.fzkc.R;

public class ColorMatrixView extends View {

	private Paint mPaint;

	private Bitmap mBitmap;

	private Matrix mMatrix;
	private ColorMatrix mColorMatrix;
	private int mScreenWidth,mScreenHeight;
	private int mSrcWidth,mSrcHeight;
	private int mSrcCenterX, mSrcCenterY;
	private boolean mIsMirror;
	private Context context;
	public ColorMatrixView(Context context) {
		super(context);
		this.context=context;
		init();
	}
	public ColorMatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	private void init(){
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.goodjob);
		mMatrix = new Matrix();
		mPaint = new Paint();
		mColorMatrix = new ColorMatrix();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
				&& getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			// Wrapped sides take the bitmap size from setSrcBitmap. Until then the sizes are 0 and
			// 400 px is used. With no wrapped side, the size from super.onMeasure stands.
			setMeasuredDimension(mSrcWidth == 0 ? 400 : mSrcWidth,
					mSrcHeight == 0 ? 400 : mSrcHeight);
		} else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			setMeasuredDimension(mSrcWidth == 0 ? 400 : mSrcWidth,
					heightSpecSize);
		} else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			setMeasuredDimension(widthSpecSize,
					mSrcHeight == 0 ? 400 : mSrcHeight);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The filter is rebuilt on every draw, so the current mColorMatrix always applies.
		mPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
		float m[] = mColorMatrix.getArray();
		// The array holds the 4x5 matrix as 20 floats; each log line shows one row of 5.
		for (int i = 0; i < m.length; i+=5) {
			Log.d("TAG", "onDraw:" + m[i]+","+ m[i+1]+","+ m[i+2]+","+ m[i+3]+","+ m[i+4]);
		}
		// When mirror is on, the unfiltered bitmap is drawn first and the filtered one is drawn
		// over it at the same origin.
		if(mIsMirror){
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
		Log.d("TAG", "onDraw:" + mMatrix.toString());
	}

	public void setMirror(boolean isMirror){
		mIsMirror = isMirror;
	}
	
	public void setSrcBitmap(Bitmap bitmap) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mSrcWidth = bitmap.getWidth();
		mSrcHeight = bitmap.getHeight();
		mBitmap = Bitmap.createScaledBitmap(bitmap, mSrcWidth, mSrcHeight, true);
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		// Integer halves: a 301x201 bitmap gives a center of 150,100.
		mSrcCenterX = mSrcWidth/2;
		mSrcCenterY = mSrcHeight/2;
		requestLayout();
		invalidate();
	}

	/**
	 * Only the reference is kept, so later edits to the same ColorMatrix show on the next draw.
	 * postInvalidate may be called off the UI thread.
	 */
	public void setColorMatrix(ColorMatrix matrix) {
		mColorMatrix = matrix;
		mMatrix.reset();
		requestLayout();
		postInvalidate();
	}
}
