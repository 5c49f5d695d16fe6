// Stand-in for SYDialog (com.fastgo.sydialoglib): a Dialog built from a layout, sized as a share of the screen.
package com.fastgo.sydialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SYDialog extends Dialog implements IDialog {

    private SYDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private IDialog.OnBuildListener buildListener;
        private float widthP;
        private float heightP;
        private int gravity = Gravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener listener) {
            this.buildListener = listener;
            return this;
        }

        /** Width as a share (0..1) of the screen's width; 0 leaves it to the content. */
        public Builder setScreenWidthP(float p) {
            this.widthP = p;
            return this;
        }

        /** Height as a share (0..1) of the screen's height; 0 leaves it to the content. */
        public Builder setScreenHeightP(float p) {
            this.heightP = p;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public SYDialog show() {
            SYDialog dialog = new SYDialog(context);
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            dialog.setContentView(view);
            if (buildListener != null) {
                buildListener.onBuildChildView(dialog, view, layoutRes);
            }
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            lp.width = widthP > 0 ? (int) (metrics.widthPixels * widthP) : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = heightP > 0 ? (int) (metrics.heightPixels * heightP) : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.show();
            return dialog;
        }
    }
}
