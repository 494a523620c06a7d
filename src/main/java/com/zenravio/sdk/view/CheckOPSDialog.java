package com.zenravio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks for the float-window permission: 去开启 calls openSettingsListen, 取消 calls cancelListen. It cannot
 * be dismissed otherwise, since the login goes on only through one of the two.
 */
public class CheckOPSDialog extends AlertDialog {

    public interface Callback {
        void openSettingsListen();

        void cancelListen();
    }

    public CheckOPSDialog(Context context, final Callback callback) {
        super(context);
        setTitle("悬浮窗权限");
        setMessage("请开启悬浮窗权限，以便使用悬浮窗功能");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.openSettingsListen();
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
