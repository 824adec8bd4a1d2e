/*
 * Shows a url from the intent in a WebView, with a progress dialog that stays up until loading
 * completes. Unless the "isNews" extra is true, the page gets the framed layout and a title,
 * defaulting to 用户协议 when no title extra is given. Links open in the same WebView, and one ending
 * in "?back" closes the screen.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;

public class WebviewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean isNew = intent.getBooleanExtra("isNews", false);
        if (!isNew) {
            setMainContentView(R.layout.activity_webview);
            if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
                setTitle("用户协议");
            } else {
                setTitle(intent.getStringExtra("title"));
            }
        } else {
            setContentView(R.layout.activity_webview);
        }

        ButterKnife.bind(this);
        webView = (WebView) findViewById(R.id.mWebview);
        String url = intent.getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);//使其支持JavaScript脚本
        // Pages that declare no charset are decoded as gb2312.
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        // Fully qualified because the inner class WebViewClient below shadows the platform name.
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith("?back")) {
                    finish();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebViewClient());
        webView.loadUrl(url);
        pdialog.show();
    }

    /**
     * Despite its name this is a WebChromeClient. It dismisses the pdialog shown at the end of
     * onCreate once progress reaches 100.
     */
    private class WebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
