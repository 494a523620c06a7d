package com.zenravio.sdk.protocol;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The user agreement shown before the game starts.
 */
public class ProtocolDialog {

    private static final String TITLE = "用户协议与隐私政策";
    private static final String TEXT = "欢迎进入游戏！在使用本游戏前，请仔细阅读《用户协议》与《隐私政策》。"
            + "我们会依照协议收集和使用设备信息、账号信息，用于账号登录、支付和游戏服务，"
            + "不会向第三方出售您的个人信息。点击“同意”即表示您已阅读并同意上述协议。";

    /**
     * "同意" dismisses the dialog and calls the listener; "不同意" finishes the activity.
     * The dialog closes by the back key or an outside touch only when cancelable.
     */
    public static void showDialog(final Activity activity, boolean cancelable, final IProtocolListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(TITLE)
                .setMessage(TEXT)
                .setCancelable(cancelable)
                .setPositiveButton("同意", (d, which) -> listener.onAgreed())
                .setNegativeButton("不同意", (d, which) -> activity.finish())
                .create();
        dialog.show();
    }
}
