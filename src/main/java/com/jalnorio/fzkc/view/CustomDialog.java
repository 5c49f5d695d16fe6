/*
 * Builds a dialog from the dialog_custom layout with a title, a message and up to two text
 * buttons. The Builder only stores values. create inflates the layout, hides the title when none
 * was set, wires each button through bindButton and colours the positive button with the accent
 * colour on request. Each create call makes a new dialog.
 */
package com.jalnorio.fzkc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnorio.fzkc.R;

/**
 * 提示对话框：标题、内容和"确定/取消"两个按钮，用 Builder 构建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must run before setContentView, which create calls later; it drops the platform title
        // bar so only the layout's title shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * The two-argument setPositiveButton sets this to false, so a later call without the flag
         * clears an earlier highlight.
         */
        private boolean positiveHighlight;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, false, listener);
        }

        /**
         * @param highlight 按钮文字用强调色显示
         */
        public Builder setPositiveButton(String text, boolean highlight, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveHighlight = highlight;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
            if (title != null) {
                titleTv.setText(title);
            } else {
                // With no title the view is removed from the layout so it takes no space.
                titleTv.setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            // Buttons with no text are hidden, so setting only one of them gives a one-button
            // dialog.
            bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Applied even when the positive button is hidden, where it has no visible effect.
            if (positiveHighlight) {
                ((TextView) layout.findViewById(R.id.dialog_positive))
                        .setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 没有文字的按钮不显示；没有监听的按钮点击后关闭对话框
         */
        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides the button; an empty string still shows it.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the automatic dismiss, so it must close the dialog
                    // itself if it should close; which is BUTTON_POSITIVE or BUTTON_NEGATIVE as
                    // passed by create.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
