/*
 * Popup window assembled by a Builder, which collects a layout id, a size, an outside-touch
 * setting and a callback. create inflates the layout, builds a focusable window around it and
 * passes the inflated view to the callback, so the caller can find and wire child views before
 * showing the window.
 */
package com.jalnorio.fzkc.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用弹出窗口：由Builder指定布局、宽高和子控件的设置
 */
public class CommonPopupWindow extends PopupWindow {

    private CommonPopupWindow(View contentView, int width, int height) {
        // The last argument makes the window focusable, so it takes key events, including back,
        // while shown.
        super(contentView, width, height, true);
    }

    public interface ViewInterface {
        /**
         * Receives the inflated root view and the layout id, so one callback can handle several
         * layouts.
         */
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewInterface listener;
        /**
         * True by default, so a tap outside closes the window unless the caller turns this off.
         */
        private boolean touchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflated with no parent, so layout_ size attributes on the root are ignored and the
            // Builder's size decides; setView must have been called, because layoutResId starts at
            // 0.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(view, width, height);
            // 设置背景后点击外部才能关闭
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(touchable);
            if (listener != null) {
                // Runs after the window exists, so views set up here are the ones the window
                // shows.
                listener.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }
}
