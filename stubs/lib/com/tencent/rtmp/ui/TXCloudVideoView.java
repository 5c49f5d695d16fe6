// Stand-in for Tencent LiteAV (com.tencent.rtmp.ui): the view a live player draws its video in.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** Holds a SurfaceView, sized to the video: filling the view (render mode 0) or fitted in it (1). */
public class TXCloudVideoView extends FrameLayout {

    private SurfaceView surfaceView;
    private int videoWidth;
    private int videoHeight;
    private int renderMode = 1;

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The surface, or null once the view is destroyed. */
    public SurfaceHolder getHolder() {
        return surfaceView == null ? null : surfaceView.getHolder();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (surfaceView != null && videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            float scale = renderMode == 0
                    ? Math.max((float) w / videoWidth, (float) h / videoHeight)
                    : Math.min((float) w / videoWidth, (float) h / videoHeight);
            LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
            lp.width = (int) (videoWidth * scale);
            lp.height = (int) (videoHeight * scale);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onDestroy() {
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
    }
}
