/*
 * Builds an exit confirmation whose two buttons each forward to one Callback method; the dialog
 * itself decides nothing and does not finish anything.
 */
package com.zenravio.sdk.floatset;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Exit confirmation: 确定 calls exitListen, 取消 calls cancelListen.
 */
public class ExitDialog extends AlertDialog {

    public interface Callback {
        void exitListen();

        void cancelListen();
    }

    /**
     * Both click listeners hold this callback; closing the dialog any other way, such as with
     * Back, calls neither method.
     */
    public ExitDialog(Context context, final Callback callback) {
        super(context);
        setTitle("退出游戏");
        setMessage("确定要退出游戏吗？");
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.exitListen();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.cancelListen();
            }
        });
    }
}
