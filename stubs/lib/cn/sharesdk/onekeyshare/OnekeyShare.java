// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): a share menu handing the content to Android's share sheet.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * show() lists the platforms; the one picked gets the text (after the customize callback) through
 * an ACTION_SEND chooser, since the platforms' own apps and servers are not here. The listener
 * hears onComplete when the chooser opened, onError if it could not, onCancel if the menu was
 * dismissed.
 */
public class OnekeyShare {

    private static final int ACTION_SHARE = 9;
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ"};
    private static final String[] PLATFORM_LABELS = {"微信好友", "微信朋友圈", "QQ"};

    private String text;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        // the stand-in never authorises with a platform
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(context, new Platform(PLATFORMS[which]));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) callback.onCancel(null, ACTION_SHARE);
                    }
                })
                .show();
    }

    private void share(Context context, Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        StringBuilder body = new StringBuilder();
        if (params.getShareType() == Platform.SHARE_WEBPAGE && params.getTitle() != null) {
            body.append(params.getTitle()).append('\n');
        } else if (params.getText() != null) {
            body.append(params.getText()).append('\n');
        }
        if (params.getUrl() != null) {
            body.append(params.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, body.toString().trim());
        Intent chooser = Intent.createChooser(send, "分享到").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            if (callback != null) callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        } catch (RuntimeException e) {
            if (callback != null) callback.onError(platform, ACTION_SHARE, e);
        }
    }
}
