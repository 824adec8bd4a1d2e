/*
 * Walks the user through linking a device. Two confirmation rows must both be ticked before the
 * next button sends a fast-link request. A binding token fetched in onCreate drives the wait that
 * follows. When the server answers with code 2000, a loading dialog appears and a countdown polls
 * for the bound device, while a local broadcast on the binding action can end the wait sooner. The
 * screen ends by opening the success screen, with the device token as an extra, or the error
 * screen; finish cancels the timer and onDestroy unregisters the receiver registered in onCreate.
 */
package com.zalbenix.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.AddYplinkTipActivity;
import com.zalbenix.base.H5Result;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.parse.GetAppUserDevicePojo;
import com.zalbenix.chat.chatuidemo.parse.GetBindingTokenPojo;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.util.Const;

import java.util.HashMap;
import java.util.Map;

public class ConnectYplinkActivity extends TaskActivity implements View.OnClickListener {

    private RelativeLayout line1Layout, line2Layout;
    private Button nextButton;
    private ImageView selectedIcon1, selectedIcon2;
    private TextView settingText;
    /**
     * Tick state of the two rows. The next button is styled active, and sends its request, only
     * while both are true.
     */
    private boolean line1Checked = false, line2Checked = false;
    /**
     * Created only inside the binding-token callback, so it stays null if that request returns no
     * token or has not replied yet; every use checks for null.
     */
    private BindingTimer bindTimer;
    /**
     * Binding token from the server, sent with each poll for the bound device.
     */
    private String deviceToken;

    /**
     * Runs the wait after the fast-link request; onCreate builds it with 4*30*1000 = 120000 ms in
     * total and a tick every 5000 ms.
     */
    public class BindingTimer extends CountDownTimer {
        public BindingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reached when the full 120 seconds pass without the screen finishing.
            startActivity(new Intent(ConnectYplinkActivity.this, YpErrorActivity.class));
            ConnectYplinkActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // poll for the bound device while more than 30 seconds remain
            if (millisUntilFinished > 30000) {
                // With the 120000 ms run this means about the first 90 seconds, one request per
                // 5000 ms tick, and no request in the final 30 seconds before onFinish.
                ApiClient.requestAppUserDevice(new ApiCallbacks.ResultCallback() {
                    @Override
                    public void processResult(int what, int result, Object obj) {
                        GetAppUserDevicePojo pojo = (GetAppUserDevicePojo) obj;

                        // A missing pojo or token means no device is bound yet, and the next tick
                        // simply asks again.
                        if (pojo == null || pojo.getDeviceToken() == null) {
                            return;
                        }

                        Intent intent = new Intent(ConnectYplinkActivity.this, SuccessActivity.class);
                        intent.putExtra("deviceToken", pojo.getDeviceToken());
                        startActivity(intent);
                        // Also closes the screen held in ConnectDeviceActivity.currentInstance, if
                        // one is set, so that earlier step of the flow closes too.
                        if (ConnectDeviceActivity.currentInstance != null) {
                            ConnectDeviceActivity.currentInstance.finish();
                        }
                        ConnectYplinkActivity.this.finish();
                    }
                }, 0, ConnectYplinkActivity.this, deviceToken);
            }
        }
    }

    /**
     * The msg extra carries the device token on success. An empty msg or the text error counts as
     * failure and leads to the error screen.
     */
    private BroadcastReceiver bindingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zalbenix.pushservice.mqtt.binding")) {
                String msg = intent.getStringExtra("msg");
                if (TextUtils.isEmpty(msg) || "error".equals(msg)) {
                    Toast("设备绑定,请认真阅读失败提示后再试");
                    Intent intent1 = new Intent(ConnectYplinkActivity.this, YpErrorActivity.class);
                    startActivity(intent1);
                    ConnectYplinkActivity.this.finish();
                } else {
                    Intent intent0 = new Intent(ConnectYplinkActivity.this, SuccessActivity.class);
                    intent0.putExtra("deviceToken", msg);
                    startActivity(intent0);
                    ConnectYplinkActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_connect_yplink);
        setTitle("账号设置");
        nextButton = (Button) findViewById(R.id.btn_next);
        line1Layout = (RelativeLayout) findViewById(R.id.select_line1);
        selectedIcon1 = (ImageView) findViewById(R.id.iv_selected1);
        line2Layout = (RelativeLayout) findViewById(R.id.select_line2);
        selectedIcon2 = (ImageView) findViewById(R.id.iv_selected2);
        settingText = (TextView) findViewById(R.id.setting);
        settingText.setText(Html.fromHtml("<u>如何设置？</u>"));
        line1Layout.setOnClickListener(this);
        line2Layout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        settingText.setOnClickListener(this);
        // The reply comes back asynchronously. If the next button is tapped before it arrives, a
        // 2000 reply starts no timer.
        ApiClient.requestBindingToken(new ApiCallbacks.ResultCallback<GetBindingTokenPojo>() {
            @Override
            public void processResult(int what, int result, GetBindingTokenPojo pojo) {
                deviceToken = pojo == null ? null : pojo.getBindingToken();
                if (deviceToken != null) {
                    bindTimer = new BindingTimer(4*30*1000, 5000);
                }
            }
        }, 0, this);
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app reach
        // it; onDestroy removes it.
        registerBindingReceiver();
    }

    public void registerBindingReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalbenix.pushservice.mqtt.binding");
        LocalBroadcastManager.getInstance(context).registerReceiver(bindingReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        // Gives TaskActivity's own click handling its turn before this screen's ids are checked.
        super.onClick(v);
        Map<String, String> params = null;
        switch (v.getId()) {
            // Row and icon ids share one branch. Each tap flips the tick, then restyles the next
            // button from both ticks; for example, ticking row 1 while row 2 is ticked makes it
            // white text on a solid blue background.
            case R.id.select_line1:
            case R.id.iv_selected1:
                if (!line1Checked) {
                    selectedIcon1.setSelected(true);
                    line1Checked = true;
                } else {
                    selectedIcon1.setSelected(false);
                    line1Checked = false;
                }
                if (line2Checked && line1Checked) {
                    nextButton.setSelected(true);
                    nextButton.setTextColor(getResources().getColor(R.color.white));
                    nextButton.setBackgroundResource(R.drawable.corner_blue_20_solid);
                } else {
                    nextButton.setSelected(false);
                    nextButton.setTextColor(getResources().getColor(R.color.text_999999));
                    nextButton.setBackgroundResource(R.drawable.corner_gray_20_hollow);
                }
                break;
            // Same toggle and restyle as the first row, applied to the second.
            case R.id.select_line2:
            case R.id.iv_selected2:
                if (!line2Checked) {
                    selectedIcon2.setSelected(true);
                    line2Checked = true;
                } else {
                    selectedIcon2.setSelected(false);
                    line2Checked = false;
                }
                if (line2Checked && line1Checked) {
                    nextButton.setSelected(true);
                    nextButton.setTextColor(getResources().getColor(R.color.white));
                    nextButton.setBackgroundResource(R.drawable.corner_blue_20_solid);
                } else {
                    nextButton.setSelected(false);
                    nextButton.setTextColor(getResources().getColor(R.color.text_999999));
                    nextButton.setBackgroundResource(R.drawable.corner_gray_20_hollow);
                }
                break;
            case R.id.btn_next:
                // Taps are ignored unless both rows are ticked, matching the button's styling.
                if (line1Checked && line2Checked) {

                    params = new HashMap<String, String>();
                    // Stored into the inherited token and uid fields. When these are null, the
                    // request sends anonymous and -1000 instead.
                    token = App.getInstence().getToken();
                    uid = App.getInstence().getUid();
                    params.put("saveToken", token == null ? "anonymous" : token);
                    params.put("uid", uid == null ? "-1000" : uid);
                    params.put("chr", Const.CHR);
                    params.put("os", "0");

                    VolleyHttpClient.getInstance().get(this, params,
                            "https://www.device-cloud.example:32413/link/fastLinkApp",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                    String error = "网络异常，请稍后再试";
                                    boolean hasError = true;

                                    // Only returnCode 2000 counts as success. Any other code shows
                                    // returnMsg; a null response, a null parse result or a missing
                                    // message shows the default network error text.
                                    if (response != null) {
                                        H5Result result = Const.GSON.fromJson(response, H5Result.class);
                                        if (result != null) {
                                            if(result.getReturnCode() == 2000) {
                                                showLoadDialog();
                                                // If the token request gave no token, the timer is
                                                // null and only the binding broadcast can end the
                                                // wait.
                                                if (bindTimer != null) {
                                                    bindTimer.start();
                                                }
                                                hasError = false;
                                            } else if (result.getReturnMsg() != null) {
                                                error = result.getReturnMsg();
                                            } else {
                                                hasError = true;
                                            }
                                        }
                                    }

                                    if (hasError) {
                                        Toast(error);
                                    }
                                }
                            });
                }
                break;
            case R.id.setting:
                startActivity(new Intent(this, AddYplinkTipActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling here stops further ticks and polls, whichever path closed the screen.
        if (bindTimer != null) bindTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBindingReceiver, called from onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(bindingReceiver);
        super.onDestroy();
    }
}
