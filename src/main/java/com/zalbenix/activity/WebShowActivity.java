/*
 * Shows a web page for a shared post (a Dynamic) or a plain url inside a WebView, with a menu to
 * delete or report the post. onCreate reads the "dynamic" and "url" extras, picks the layout and
 * address, and sets up the WebView so every link opens in place and a link ending in "?back"
 * closes the screen. The title bar's more icon opens DeleteDialog when the current user owns the
 * post and ReportDialog otherwise; both build on BottomMenuDialog. Deletion goes through
 * ApiClient.deleteDynamic and announces the removal on EventBus. A report result returns through
 * processResult with request code 10001 and shows a toast.
 */
package com.zalbenix.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yangxiaolong.commonlib.data.NetWorkResult;
import com.example.yangxiaolong.commonlib.widget.ActionSheetDialog;
import com.example.yangxiaolong.commonlib.widget.ConfirmTipsDialog;
import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.data.Buddy;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.event.DeleteDynamicEvent;
import com.zalbenix.widget.SelectPicPopupWindow;

import de.greenrobot.event.EventBus;

/**
 * The activity itself is handed to ApiClient.report, together with request code 10001, as the
 * place report results come back to.
 */
public class WebShowActivity extends TaskActivity implements ApiCallbacks.ResultCallback {
    Dynamic dynamic;
    String url;
    SelectPicPopupWindow morePopup;
    /**
     * Cached profile of the signed-in user, compared with the post owner to choose between delete
     * and report.
     */
    private Buddy currentBuddy;
    /**
     * Handles taps in morePopup. The popup is closed first, and only btn_delect acts, asking for
     * confirmation before deleting the post.
     */
    private View.OnClickListener moreMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            morePopup.dismiss();
            switch (v.getId()) {
                // 删除
                case R.id.btn_delect:
                    new ConfirmTipsDialog(WebShowActivity.this, "确认删除本条信息吗？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends request code 1 with the post id. The callback posts a
                                    // DeleteDynamicEvent carrying the post so other screens can
                                    // drop it. finish() runs right after the request is sent,
                                    // without waiting for its result.
                                    ApiClient.deleteDynamic(new ApiCallbacks.ResultCallback() {
                                        @Override
                                        public void processResult(int requestCode, int resultCode, Object data) {
                                            onDeleteResult(requestCode, resultCode, (NetWorkResult) data);
                                        }

                                        public void onDeleteResult(int requestCode, int resultCode, NetWorkResult object) {
                                            EventBus.getDefault().post(new DeleteDynamicEvent(dynamic));
                                        }
                                    }, 1, WebShowActivity.this, dynamic.getDynamicId());
                                    finish();
                                }
                            }).show();
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Routes report results to onReportResult; the cast assumes the data is a NetWorkResult.
     */
    @Override
    public void processResult(int requestCode, int resultCode, Object data) {
        onReportResult(requestCode,resultCode,(NetWorkResult) data);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        dynamic = (Dynamic) intent.getSerializableExtra("dynamic");
        url = intent.getStringExtra("url");
        // A non-empty url extra wins and uses setContentView. The post's htmlHref is used, with
        // setMainContentView, only when the url extra is null.
        if (!TextUtils.isEmpty(url))
            setContentView(R.layout.activity_web_show);
        if (dynamic != null && dynamic.getHtmlHref() != null && url == null) {
            setMainContentView(R.layout.activity_web_show);
            url = dynamic.getHtmlHref();
        }
        setTitle("详情");
        currentBuddy = UserInfoCache.getInstance().getMyBuddy(WebShowActivity.this);

        getRightImageView(R.drawable.social_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when the screen was opened with a bare url and no post.
                if (dynamic == null)
                    return;
                // An owner equal to the current user gets delete; anyone else gets report, with
                // type 1 and the post id.
                if (dynamic.getOwner().getBuddyId().equals(currentBuddy.getBuddyId())) {
                    new DeleteDialog(WebShowActivity.this, dynamic.getDynamicId(), null, null).show();
                } else {
                    new ReportDialog(WebShowActivity.this, 1, dynamic.getDynamicId()).show();
                }
            }
        });


        WebView webView = (WebView) findViewById(R.id.web_item);
        // JavaScript and network images are both enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);  //是否显示网络图像
        webView.setWebChromeClient(new WebChromeClient());
        // setMixedContentMode exists only from API 21, hence the version check. Compatibility mode
        // lets an https page load some http content.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Any exception from the call is printed and the page still loads.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView refuse a page whose certificate check fails instead
                // of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String
                    s) {
                Uri uri = Uri.parse(s);
                String dptId = uri.getQueryParameter("dptId");
                String seq = uri.getQueryParameter("seq");

                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the app handled it. A link such as "page?back" also closes the activity.
                webView.loadUrl(s);
                if(s.endsWith("?back"))
                    finish();
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Request code 10001 matches the one sent by reportItemListener; any result carrying it shows
     * a centered toast.
     */
    public void onReportResult(int requestCode, int resultCode, NetWorkResult object) {
        // 10001 is the request code of the report call
        if (requestCode == 10001) {
            Toast toast = Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Bottom sheet shared by the delete and report dialogs. It inflates the common layout and
     * makes cancel dismiss the sheet. Subclasses call super.onCreate first so those views exist
     * before they relabel R.id.first.
     */
    class BottomMenuDialog extends ActionSheetDialog {

        public BottomMenuDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.social_dynamic_detail_bottom_dialog);
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 删除
     */
    class DeleteDialog extends BottomMenuDialog {
        String dynamicId;
        String secondaryId, tertiaryId;

        public DeleteDialog(Context context, String dynamicId, String secondaryId, String tertiaryId) {
            super(context);
            this.dynamicId = dynamicId;
            this.secondaryId = secondaryId;
            this.tertiaryId = tertiaryId;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ((TextView) findViewById(R.id.first)).setText("删除");
            // Opens the confirm dialog and dismisses the sheet at once, so only the confirmation
            // stays on screen. Confirming deletes the activity's post with request code 1, posts
            // DeleteDynamicEvent in the callback and finishes the activity.
            findViewById(R.id.first).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ConfirmTipsDialog(WebShowActivity.this, "确认删除本条信息吗？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ApiClient.deleteDynamic(new ApiCallbacks.ResultCallback() {
                                        @Override
                                        public void processResult(int requestCode, int resultCode, Object data) {
                                            onDeleteResult(requestCode, resultCode, (NetWorkResult) data);
                                        }

                                        public void onDeleteResult(int requestCode, int resultCode, NetWorkResult object) {
                                            EventBus.getDefault().post(new DeleteDynamicEvent(dynamic));
                                        }
                                    }, 1, WebShowActivity.this, dynamic.getDynamicId());
                                    finish();
                                }
                            }).show();
                    dismiss();
                }
            });

        }
    }

    /**
     * 举报
     */
    class ReportDialog extends BottomMenuDialog {
        /**
         * Report category sent with the request; WebShowActivity passes 1.
         */
        int reportType;
        String reportTargetId;

        public ReportDialog(Context context, int type, String targetId) {
            super(context);
            reportType = type;
            reportTargetId = targetId;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ((TextView) findViewById(R.id.first)).setText("举报");
            // The first tap switches the sheet into report mode. It shows reportLinear, tags the
            // four reason rows "0" to "3", and hides the first, cancel and share entries, leaving
            // only the reasons and cancelReport.
            findViewById(R.id.first).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.reportLinear).setVisibility(View.VISIBLE);
                    findViewById(R.id.type1).setOnClickListener(reportItemListener);
                    findViewById(R.id.type1).setTag("0");
                    findViewById(R.id.type2).setOnClickListener(reportItemListener);
                    findViewById(R.id.type2).setTag("1");
                    findViewById(R.id.type3).setOnClickListener(reportItemListener);
                    findViewById(R.id.type3).setTag("2");
                    findViewById(R.id.type4).setOnClickListener(reportItemListener);
                    findViewById(R.id.type4).setTag("3");
                    findViewById(R.id.cancelReport).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                    findViewById(R.id.first).setVisibility(View.GONE);
                    findViewById(R.id.cancel).setVisibility(View.GONE);
                    findViewById(R.id.share).setVisibility(View.GONE);
                }
            });
        }

        /**
         * Assigned when the dialog is constructed, before onCreate runs, so the reason rows always
         * receive a non-null listener. Tapping type3 sends reason "2" with reportType and
         * reportTargetId under request code 10001, then closes the sheet.
         */
        View.OnClickListener reportItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiClient.report(WebShowActivity.this, 10001, WebShowActivity.this, reportType, reportTargetId, (String) view.getTag());
                dismiss();
            }
        };
    }


}
