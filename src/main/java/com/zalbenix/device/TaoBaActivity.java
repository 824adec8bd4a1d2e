/*
 * Shows a web page in a WebView with a loading dialog, a 30-second watchdog and an error panel.
 * onCreate configures the WebView, then loads the url and title extras, falling back to homeUrl
 * and a default title. WebPageClient starts the dialog and LoadTimer when a load begins and stops
 * both when the page finishes; the shared loading flag keeps later onPageStarted calls from
 * restarting the timer. LoadTimer ticks send a counter modulo 4 through messageHandler to animate
 * trailing dots, and on expiry it asks the user whether to keep waiting. HTTP errors, network
 * errors, error-looking titles and lost connectivity all go through showError, which resets that
 * shared state.
 */
package com.zalbenix.device;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.widget.CustomProgressDialog;

import de.greenrobot.event.EventBus;

public class TaoBaActivity extends TaskActivity {

    @Bind(R.id.taoba_webView)
    WebView taobaWebView;
    @Bind(R.id.taoba_web_wrong)
    RelativeLayout taobaWebWrong;
    @Bind(R.id.title)
    TextView mTvtitle;
    private CustomProgressDialog progressDialog;
    /**
     * Page loaded when the intent carries no url extra, or an empty one.
     */
    private String homeUrl = "https://shop.example";
    /**
     * Counts LoadTimer ticks for the dot animation; set back to 0 whenever a load finishes, fails
     * or times out.
     */
    private int tickCount = 0;
    /**
     * Last URL passed to shouldOverrideUrlLoading.
     */
    private String currentUrl = "";
    /**
     * True from onPageStarted until onPageFinished or showError. While it is true, further
     * onPageStarted calls, such as redirects, neither re-show the dialog nor restart the timer,
     * and onNetChange reacts only in this state.
     */
    private boolean loading = false;
    private LoadTimer loadTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_ba);
        ButterKnife.bind(this);
        progressDialog = new CustomProgressDialog(context, R.style.ImageloadingDialogStyle);
        // 30000 ms in total with a tick every 1000 ms: about 30 onTick calls before onFinish
        // offers the continue-or-exit dialog.
        loadTimer = new LoadTimer(30000, 1000);
        taobaWebView.getSettings().setJavaScriptEnabled(true);
        taobaWebView.setWebChromeClient(new MyWebChromeClient());
        taobaWebView.setWebViewClient(new WebPageClient());
        WebSettings webSetting = taobaWebView.getSettings();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists from API 21; compatibility mode lets an HTTPS page load
            // some HTTP subresources such as images.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setAppCacheEnabled(true);
        // 设置数据库存储路径
        webSetting.setDatabasePath(getCacheDir().getAbsolutePath());
        // 设置WebView的缓存模式
        // LOAD_NO_CACHE，不使用缓存。
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启DOM存储和数据库支持
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // 缓存最大8M
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        // 定位数据库的存储路径
        String appCachePath = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        webSetting.setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(true);
        // Geolocation data goes to the private "database" directory obtained just above.
        webSetting.setGeolocationDatabasePath(appCachePath);
        // 让webview获取焦点
        taobaWebView.requestFocus();
        // Either extra may be absent. A null or empty url falls back to homeUrl, and a title that
        // is missing, empty or the literal "-1" gets the default title.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(url))
            url = homeUrl;
        if ("-1".equals(title))
            title = "多肉灯";
        if (TextUtils.isEmpty(title))
            title = "多肉灯";
        mTvtitle.setText(title);
        taobaWebView.loadUrl(url);
        taobaWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so one press of the back key is not handled again
                // by its ACTION_UP. Back steps through the WebView history first and finishes the
                // activity only when no history is left.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (taobaWebView.canGoBack()) {
                            taobaWebView.goBack();
                            return true;
                        } else {
                            finish();
                            return false;
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The WebView is hidden and emptied of child views before destroy, then the field is
        // nulled; any exception in this block is only logged.
        try {
            taobaWebView.setVisibility(View.GONE);
            taobaWebView.removeAllViews();
            taobaWebView.destroy();
            taobaWebView = null;
            loadTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from LoadTimer.onFinish once the 30 s run out. The layout stop_upload must contain
     * tv_content, tv_ok and tv_cancel. It is set on the window after show(), because AlertDialog
     * installs its own content when first shown. OK shows the loading dialog again and restarts
     * the full 30 s countdown; Cancel finishes the activity.
     */
    private void showNetworkDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.stop_upload);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.tv_content);
        tvContent.setText("当前网络不佳，是否继续加载？");
        TextView tvOk = (TextView) dialog.getWindow().findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
        tvOk.setText("继续");
        tvCancel.setText("退出");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadTimer.start();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Common failure path: reveals the error panel, stops the watchdog and the dialog, and clears
     * tickCount and loading so that the next onPageStarted begins a fresh countdown. The panel
     * stays visible until onPageFinished or onNetChange sees inspectNet return true.
     */
    public void showError() {
        taobaWebWrong.setVisibility(View.VISIBLE);
        if (loadTimer != null)
            loadTimer.cancel();
        dismissLoading();
        tickCount = 0;
        loading = false;
    }

    @Override
    public void onNetChange(int netState) {
        super.onNetChange(netState);
        // Connectivity changes matter only while a page is loading. When inspectNet returns true
        // the error panel is hidden; otherwise the load is treated as failed.
        if (loading) {
            if (inspectNet()) {
                if (taobaWebWrong.getVisibility() == View.VISIBLE)
                    taobaWebWrong.setVisibility(View.GONE);
            } else {
                showError();
            }
        }
    }

    @OnClick({R.id.taoba_back, R.id.taoba_close, R.id.taoba_refresh})
    public void click(View v) {
        // The toolbar back button mirrors the hardware back key: history first, then finish.
        // Refresh shows the dialog itself before reload; the timer is started by onPageStarted
        // when the reload begins, unless loading is already set.
        switch (v.getId()) {
            case R.id.taoba_back:
                if (taobaWebView.canGoBack())
                    taobaWebView.goBack();
                else
                    finish();
                break;
            case R.id.taoba_refresh:
                showLoading();
                taobaWebView.reload();
                break;
            case R.id.taoba_close:
                finish();
                break;
        }
    }

    /**
     * loading dismiss
     */
    public void dismissLoading() {
        try {
            // isShowing is checked on the calling thread, but dismiss is posted to the UI thread,
            // so this can be called from WebView callbacks or the timer. Failures are only logged.
            if (progressDialog != null && progressDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading show
     */
    public void showLoading() {
        try {
            // Always posts to the UI thread and resets the text to the base string without dots,
            // which is what messageHandler shows for a count of 0.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.show();
                        progressDialog.setShowtext("正在疯狂加载中");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Watchdog for one page load. It is started from onPageStarted or the network dialog and
     * cancelled by onPageFinished, showError and onDestroy.
     */
    public class LoadTimer extends CountDownTimer {
        public LoadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            Message message = messageHandler.obtainMessage();
            // tickCount grows by one per tick, so arg1 cycles 1, 2, 3, 0, 1, and so on. For
            // example, the 5th tick gives 5 % 4 = 1, which shows one trailing dot.
            tickCount = ++tickCount;
            message.arg1 = tickCount % 4;
            message.sendToTarget();
        }

        @Override
        public void onFinish() {
            // Reached only if no finish or error cancelled the countdown within 30 s. The loading
            // dialog is hidden before the prompt so the two do not overlap.
            tickCount = 0;

            dismissLoading();
            showNetworkDialog();

        }
    }

    /**
     * Built during activity construction with the default Handler constructor, so it runs on the
     * main looper and may update the dialog text. An arg1 of 0 to 3 selects 0 to 3 trailing dots;
     * any other value leaves the text unchanged.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    progressDialog.setShowtext("正在疯狂加载中");
                    break;
                case 1:
                    progressDialog.setShowtext("正在疯狂加载中.");
                    break;
                case 2:
                    progressDialog.setShowtext("正在疯狂加载中..");
                    break;
                case 3:
                    progressDialog.setShowtext("正在疯狂加载中...");
                    break;
            }
        }
    };

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Below API 23 onReceivedHttpError is not delivered, so the status is guessed from the
            // page title: any title containing 404, 500 or Error shows the panel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    showError();
                }
            }
        }
    }

    private class WebPageClient extends WebViewClient {
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusCode = errorResponse.getStatusCode();
                // Only main-frame responses count, so a 404 or 500 on an image or script does not
                // show the error panel.
                if (request.isForMainFrame()) {
                    // Only these two statuses show the panel; a 403 or 503 on the main page does
                    // not.
                    if (404 == statusCode || 500 == statusCode) {
                        showError();
                    }
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the request, so that resource is not loaded; no
            // error panel is shown for it here.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only host-lookup, connect and timeout failures show the panel; other error codes are
            // left to onPageFinished.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                showError();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            // Records the URL and returns the default result, so the WebView keeps handling the
            // navigation itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Redirects fire onPageStarted again while loading is already true; this guard keeps
            // them from restarting the 30 s countdown.
            if (!loading) {
                showLoading();
                loadTimer.start();
            }
            loading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the load whatever its outcome. The network check then decides the panel, so a
            // page that finishes while inspectNet returns false still shows the error panel.
            loading = false;
            if (loadTimer != null)
                loadTimer.cancel();
            dismissLoading();
            if (inspectNet()){
                if (taobaWebWrong.getVisibility() == View.VISIBLE)
                    taobaWebWrong.setVisibility(View.GONE);
            }else{
                if (taobaWebWrong.getVisibility() == View.GONE)
                    taobaWebWrong.setVisibility(View.VISIBLE);
            }

            // Resets the dot counter so that the first tick of the next load shows one dot.
            tickCount = 0;
        }
    }
}
