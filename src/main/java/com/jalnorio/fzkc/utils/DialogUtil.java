/*
 * Shows one shared loading dialog, closes popups after a delay, and builds a confirm dialog with
 * CustomDialog. The loading dialog lives in a static field. showProgressDialog always closes the
 * previous dialog before creating a new one, so at most one is referenced at a time.
 * closeProgressDialog clears the field, so it can be called any number of times.
 */
package com.jalnorio.fzkc.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.jalnorio.fzkc.view.CustomDialog;

/**
 * 全局唯一的加载对话框，以及确认对话框
 */
public class DialogUtil {

    /**
     * Keeps the Context it was created with until closeProgressDialog clears it.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Touches outside do not close it, but back still cancels it because cancelable stays at
        // its default; the field then stays set until closeProgressDialog runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 没有显示中的加载框时什么也不做
     */
    public static void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * 弹窗仍在显示时，由 handler 在 delayMillis 后关闭它；handler 的线程在此期间不被占用
     */
    public static void dismissLater(Handler handler, final PopupWindow pop, long delayMillis) {
        if (pop != null && pop.isShowing()) {
            handler.postDelayed(() -> {
                // Checked again because other code may have closed the popup during the delay.
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }, delayMillis);
        }
    }

    /**
     * @param cancelText 为空时不显示取消按钮
     */
    public static Dialog showBaseDialog(Context context, String message, String cancelText, String okText,
                                        boolean cancelable, final OnConfirmClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listener is called without a null check, so it must not be null whenever a
                // button can be clicked; the dialog closes before the callback runs.
                dialog.dismiss();
                listener.onOkClick();
            }
        });
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onCancelClick();
                }
            });
        }
        Dialog dialog = builder.create();
        // When false, the back key and outside touches do not close the dialog, and only the
        // buttons do.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public interface OnConfirmClickListener {
        void onOkClick();

        void onCancelClick();
    }
}
