/*
 * Collects an account and a password and posts them on a background thread to the login URL. The
 * "args" pairs and an MD5 token go with them. A response with ret "200" is reported to tracking
 * and turned into the result intent, and the screen finishes on the UI thread. Any other response,
 * a null body or an exception shows a toast and leaves the screen open for another try. The flat
 * "args" array is kept in a TreeMap, so both the signature and the tracking values read it in key
 * order.
 */
package com.zenravio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenravio.sdk.caui.DataTracking;
import com.zenravio.sdk.caui.Http_CA;
import com.zenravio.sdk.moudles.CAConstants;
import com.zenravio.sdk.utils.LogUtil;
import com.zenravio.sdk.utils.MD5Util;
import com.zenravio.sdk.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Account login screen. NPCSdkManager.login starts it for result 1000; on success it returns 1009
 * with "token" (the server's account array), "extra" and "user", as NPCSdkManager.onActivityResult reads them,
 * and reports the sign-in, and the registration of an account the server has just created, to tracking.
 * Back returns 0, which NPCSdkManager reports as a login error.
 */
public class LoginActivity extends Activity {
    private static final String TAG = "SdkInvoker";
    private EditText accountEdit;
    private EditText pwdEdit;
    // The intent's args as key and value, a null value as ""
    private final Map<String, String> args = new TreeMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] given = getIntent().getStringArrayExtra("args");
        // Reads the array two at a time, and a trailing key without a value is dropped. For
        // example, {"agent","a1","channel"} keeps only agent=a1. A repeated key keeps its later
        // value.
        for (int i = 0; given != null && i + 1 < given.length; i += 2) {
            args.put(given[i], given[i + 1] == null ? "" : given[i + 1]);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountEdit = new EditText(this);
        accountEdit.setHint("账号");
        pwdEdit = new EditText(this);
        pwdEdit.setHint("密码");
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The record is "account,pwd,account,pwd,..." with the last used account first, or "null".
        String record = getIntent().getStringExtra("record");
        if (record != null) {
            // A record of "null" splits into one element, so both fields stay empty. "u1,p1,u2,p2"
            // fills in u1 and p1.
            String[] strs = record.split(",");
            if (strs.length >= 2) {
                accountEdit.setText(strs[0]);
                pwdEdit.setText(strs[1]);
            }
        }
        Button loginBtn = new Button(this);
        loginBtn.setText("登录");
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(accountEdit);
        layout.addView(pwdEdit);
        layout.addView(loginBtn);
        setContentView(layout);
    }

    private void login() {
        final String username = accountEdit.getText().toString().trim();
        final String password = pwdEdit.getText().toString();
        // The username is trimmed but the password is not, so a username of only spaces is
        // rejected while a password of spaces is sent as typed.
        if (username.length() == 0 || password.length() == 0) {
            ToastUtil.showShort(this, "请输入账号和密码");
            return;
        }
        // Android forbids network calls on the main thread, so the request runs on a new thread.
        // Each tap starts its own request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The response is handled on this same worker thread. A null body counts as a
                // network failure in onResponse.
                String body = Http_CA.tryHttpRequestList(CAConstants.URL_login, "", signedParams(username, password), 10000);
                onResponse(body, username, password);
            }
        }).start();
    }

    // The intent's args plus username and password, signed like the tracking reports:
    // token = MD5 of the values in key order, then md5Key.
    private String signedParams(String username, String password) {
        // Copies args so the field stays unchanged. The username and password replace any arg of
        // the same name.
        Map<String, String> map = new TreeMap<String, String>(args);
        map.put("username", username);
        map.put("password", password);
        StringBuilder values = new StringBuilder();
        StringBuilder params = new StringBuilder();
        try {
            // The TreeMap yields keys in ascending order, so the values are joined in that order.
            // For example, agent=a, username=u and password=p sort as agent, password, username,
            // giving "apu" and token=MD5("apu"+md5Key). The values are hashed raw, but URL-encoded
            // in the parameters.
            for (Map.Entry<String, String> e : map.entrySet()) {
                values.append(e.getValue());
                params.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.append("token=").append(MD5Util.MD5(values + DataTracking.md5Key));
        return params.toString();
    }

    private void onResponse(final String body, final String username, final String password) {
        String msg = "网络异常，请稍后重试";
        try {
            if (body != null) {
                JSONObject json = new JSONObject(body);
                // optString converts a numeric ret to text, so 200 sent as a number matches too.
                if ("200".equals(json.optString("ret"))) {
                    // An arg that was not passed is reported as "".
                    String agent = args.getOrDefault("agent", ""), channel = args.getOrDefault("channel", "");
                    String deviceid = args.getOrDefault("deviceid", "");
                    // The registration is reported only when the server sets "register", and
                    // always before the login report.
                    if (json.optBoolean("register"))
                        DataTracking.data_register(this, agent, channel, deviceid, username);
                    DataTracking.data_login(this, agent, channel, deviceid, username);
                    final Intent data = new Intent();
                    // A success without a "token" array throws here and falls to the catch with
                    // the network message. The tracking calls above have already run by then.
                    data.putExtra("token", json.getJSONArray("token").toString());
                    JSONObject extra = json.optJSONObject("extra");
                    // A missing "extra" is sent as "{}", so the receiver can always parse an
                    // object.
                    data.putExtra("extra", extra == null ? "{}" : extra.toString());
                    // An Object[] of serializable values, passed as a Serializable extra, in the
                    // order false, username, password, "normal".
                    data.putExtra("user", new Object[]{false, username, password, "normal"});
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(1009, data);
                            finish();
                        }
                    });
                    // Skips the failure toast below.
                    return;
                }
                // Uses the server's "msg", or "登录失败" when there is none. The network message stays
                // only for a null body or an exception.
                msg = json.optString("msg", "登录失败");
            }
        } catch (Exception e) {
            // Only logged. The toast below shows the message as it stood when the exception was
            // thrown.
            LogUtil.info(TAG, "login response: " + e.getMessage());
        }
        final String toast = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(LoginActivity.this, toast);
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
