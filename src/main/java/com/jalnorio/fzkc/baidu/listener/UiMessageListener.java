/*
 * Forwards each message to the UI handler after the parent's own sendMessage has handled it; when
 * the handler is null the forward is simply skipped.
 */
package com.jalnorio.fzkc.baidu.listener;

import android.os.Handler;
import android.os.Message;

/**
 * 在MessageListener的日志之外，把每条消息发给界面的Handler（what为PRINT，obj为消息文字，arg1为1表示出错）
 */
public class UiMessageListener extends MessageListener {

    private final Handler mainHandler;

    public UiMessageListener(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    protected void sendMessage(String message, boolean isError) {
        super.sendMessage(message, isError);
        if (mainHandler != null) {
            // Message.obtain takes a pooled Message with mainHandler already set as its target, so
            // sendMessage delivers it there.
            Message msg = Message.obtain(mainHandler, PRINT, message);
            msg.arg1 = isError ? 1 : 0;
            mainHandler.sendMessage(msg);
        }
    }
}
