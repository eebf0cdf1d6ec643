/*
 * Loads a URL from the start intent into a JavaScript-enabled WebView below a header titled from
 * the same intent. When the given title is null or empty, each page title the web view reports
 * replaces the header text, so links followed inside the view keep it current; a non-empty title
 * stays fixed.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavora.common.base.BaseActivity;
import com.quavora.scrat.R;

/**
 * Shows a web page under the header. An empty title is replaced by the page's own title.
 */
public class WebActivity extends BaseActivity {
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_TITLE = "KEY_TITLE";

    public static void Start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // final so that the chrome client's callback below can read it; it is null when Start was
        // given null.
        final String title = getIntent().getStringExtra(KEY_TITLE);
        initTitle(title);
        initBackButton();

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Both null and "" count as no title here.
                if (TextUtils.isEmpty(title)) initTitle(pageTitle);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
