package com.ralrivia.ui.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.utils.AutoUtils;

/**
 * Shows a web page (user agreement, about us, pushed articles, banners) under a title bar.
 */
public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";

    /**
     * A context that is not an Activity (the push receiver) needs a new task to start a screen.
     */
    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(context, WebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        AutoUtils.auto(this);
        ImageView ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
