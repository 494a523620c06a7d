/*
 * Keeps one FloatView per activity: getInstance swaps in a new one when given another activity,
 * removing the old button first. show adds a button over the activity's content that opens the
 * user center through NPCSdkManager, and remove detaches it. showRealNameDialog reads the
 * manager's context and login token and hands the entered name and id number to validateRealName.
 */
package com.zenravio.sdk.floatset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenravio.sdk.caui.Callback;
import com.zenravio.sdk.manage.NPCSdkManager;
import com.zenravio.sdk.utils.ToastUtil;

/**
 * The float button over the game (opens the user center) and the real-name prompt.
 */
public class FloatView {
    private static FloatView instance;
    private final Activity activity;
    private Button floatButton;

    private FloatView(Activity activity) {
        this.activity = activity;
    }

    public static FloatView getInstance(Context c) {
        // Activities are compared by identity, so a new activity, even of the same class, gets a
        // fresh instance, and the old button is removed before the swap so it does not linger on
        // the old window.
        if (instance == null || instance.activity != c) {
            remove();
            // c must be an Activity, or this cast fails.
            instance = new FloatView((Activity) c);
        }
        return instance;
    }

    // Adds the button to the activity's window once; later calls keep the one shown.
    public void show() {
        if (floatButton != null)
            return;
        floatButton = new Button(activity);
        floatButton.setText("中心");
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPCSdkManager.getInstance().openUserCenter(null, null, null);
            }
        });
        activity.addContentView(floatButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public static void remove() {
        if (instance == null || instance.floatButton == null)
            return;
        ((ViewGroup) instance.floatButton.getParent()).removeView(instance.floatButton);
        instance.floatButton = null;
    }

    // Real-name prompt for the logged-in account; it stays until the server accepts (ret 200/202).
    public static void showRealNameDialog() {
        final NPCSdkManager manager = NPCSdkManager.getInstance();
        // manager.context must be an Activity; the dialog and its fields are built on it.
        final Activity activity = (Activity) manager.context;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint("真实姓名");
        final EditText idcardEdit = new EditText(activity);
        idcardEdit.setHint("身份证号");
        layout.addView(nameEdit);
        layout.addView(idcardEdit);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
        // The listener is set after show and replaces the default one, which would dismiss on any
        // click, so a failed check leaves the dialog open for another try.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no login token the uid sent is empty.
                String uid = manager.loginedUserData.token == null ? "" : manager.loginedUserData.token.optString("uid");
                manager.validateRealName(activity, uid, idcardEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), new Callback() {
                    @Override
                    public void operate(final String code, Object[] args) {
                        // The result is moved to the UI thread before the dialog is dismissed or
                        // the toast shown.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 202 is also taken as verified, as NPCSdkManager.validateRealName does
                                if ("200".equals(code) || "202".equals(code))
                                    dialog.dismiss();
                                else
                                    ToastUtil.showShort(activity, "实名认证失败，请检查姓名和身份证号");
                            }
                        });
                    }
                });
            }
        });
    }
}
