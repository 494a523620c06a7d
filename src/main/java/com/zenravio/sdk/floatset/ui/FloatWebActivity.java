/*
 * intentActivity packs the title and url as extras, and onCreate reads them back to build a bar
 * with the title and a close button above a WebView that loads the url. Back and the close button
 * share the same close path.
 */
package com.zenravio.sdk.floatset.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravio.sdk.manage.NPCSdkManager;

/**
 * A titled web page (the user center). Closing it, by Back or the close button, tells
 * NPCSdkManager.exitUserCenter.
 */
public class FloatWebActivity extends Activity {

    public static void intentActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, FloatWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Starting from a context that is not an Activity needs a new task; from an Activity the
        // page joins the caller's task.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        // Zero width with weight 1 lets the title take whatever space the close button leaves.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button closeBtn = new Button(this);
        closeBtn.setText("关闭");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        bar.addView(closeBtn);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        layout.addView(bar);
        // Zero height with weight 1 gives the page all the height below the bar.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    private void close() {
        NPCSdkManager.getInstance().exitUserCenter();
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
