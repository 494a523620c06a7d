/*
 * Builds one button per account object in the "token" JSON string extra, labelled by its "uid",
 * under a fixed title. Tapping a button hands that single account back to the caller and closes
 * the screen. The caller's "extra" and "user" extras pass through untouched, so the result has the
 * same shape as a login with a single account.
 */
package com.zenravio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick one of several accounts of the "token" array. The pick returns 1009 with a
 * "token" array holding only that account, plus the same "extra" and "user"; Back returns 0.
 */
public class ChildAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("请选择要登录的账号");
        layout.addView(title);
        try {
            // A malformed "token" string throws JSONException, which is caught below, so only the
            // title is shown. An element that is not an object stops the loop there, and the
            // buttons already added stay.
            JSONArray array = new JSONArray(getIntent().getStringExtra("token"));
            for (int i = 0; i < array.length(); i++) {
                // Final so that each click listener captures its own iteration's account. An
                // account without "uid" gives a button labelled "", the optString default.
                final JSONObject account = array.getJSONObject(i);
                Button btn = new Button(this);
                btn.setText(account.optString("uid"));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(account);
                    }
                });
                layout.addView(btn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setContentView(layout);
    }

    private void pick(JSONObject account) {
        Intent data = new Intent();
        // Wraps the picked account in a new one-element array, so the receiver reads the same
        // array form as before. For example, picking the second of [{A},{B}] returns [{B}].
        data.putExtra("token", new JSONArray().put(account).toString());
        data.putExtra("extra", getIntent().getStringExtra("extra"));
        // Forwarded as the same Serializable it arrived as.
        data.putExtra("user", getIntent().getSerializableExtra("user"));
        setResult(1009, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
