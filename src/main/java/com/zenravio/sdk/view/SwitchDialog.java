/*
 * Confirmation dialog whose positive button runs the caller's exitListen. It keeps AlertDialog's
 * default cancelable setting, so the back key closes it without any callback.
 */
package com.zenravio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Switch-account confirmation: 确定 calls exitListen, 取消 only closes.
 */
public class SwitchDialog extends AlertDialog {

    public interface Callback {
        void exitListen();
    }

    public SwitchDialog(Context context, final Callback callback) {
        super(context);
        setTitle("切换账号");
        setMessage("确定要退出当前账号吗？");
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.exitListen();
            }
        });
        // The cast selects the OnClickListener overload, since a bare null would also match the
        // Message overload.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
