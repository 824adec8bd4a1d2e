/*
 * Collects the Wi-Fi name and password that a device should join, then hands them to the
 * provisioning screen. onCreate wires the views and restores the last saved password from
 * CacheManager, while onResume and onNetChange refill the network name from WifiInfoHelper. The
 * Next button acts only after the agreement row is toggled on and the phone is on Wi-Fi, and an
 * empty password must first be confirmed in a dialog. startConnect saves or clears the password
 * and asks ApiClient for a binding token. handleToken then packs the token, SSID, password, BSSID
 * and optional work-order id into an Intent for ConnectLoadActivity and closes this screen.
 */
package com.zalbenix.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.chat.chatuidemo.parse.GetBindingTokenPojo;
import com.zalbenix.chat.chatuidemo.video.util.NetworkUtils;
import com.zalbenix.device.esptouch.demo_activity.WifiInfoHelper;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.util.WorkOrderConstantUtils;

public class ConnectDeviceActivity extends TaskActivity implements View.OnClickListener {
    /**
     * Password visibility state: 0 means masked and 1 means shown, starting from the int default
     * of 0.
     */
    int eyeState;
    /**
     * Copied from the views when Next is pressed, because the confirm dialog, startConnect and
     * handleToken run later and read these fields rather than the views.
     */
    private String ssid, password;
    private TextView tvWifiName;
    private Button btnNext;
    private EditText etPassword;
    private ImageView ivEye;
    /**
     * Whether the agreement row is ticked; while false, presses on Next are ignored silently.
     */
    private boolean agreed = false;
    private RelativeLayout selectLine;
    private ImageView ivSelected;
    private CacheManager prefs;
    private WifiInfoHelper wifiHelper;
    /**
     * Built on the first empty-password press of Next and reused on later presses.
     */
    private AlertDialog wifiDialog;
    /**
     * Work-order id from the launching Intent's "id" extra, passed on only when
     * WorkOrderConstantUtils.workOrder is set.
     */
    private String orderId;
    /**
     * Set in onCreate so that ConnectLoadActivity can finish this screen after success or failure;
     * it refers to the most recently created instance.
     */
    public static ConnectDeviceActivity currentInstance;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setMainContentView(R.layout.activity_connect_device);

        setTitle("账号设置");

        Intent intent = getIntent();

        if (intent != null) {
            orderId = intent.getStringExtra("id");
        }

        btnNext = (Button) findViewById(R.id.btn_next);
        selectLine = (RelativeLayout) findViewById(R.id.select_line);
        ivSelected = (ImageView) findViewById(R.id.iv_selected);
        wifiHelper = new WifiInfoHelper(this);
        prefs = CacheManager.getInstance(this);
        tvWifiName = (TextView) findViewById(R.id.et_name);
        etPassword = (EditText) findViewById(R.id.et_pwd);
        ivEye = (ImageView) findViewById(R.id.iv_eye);
        currentInstance = this;

        String password = prefs.getValue("password");

        // Pre-fills the field only when an earlier startConnect stored a non-empty password.
        if (prefs.exists("password") && !TextUtils.isEmpty(password)) {

            etPassword.setText(password);
        }

        ivEye.setOnClickListener(this);
        selectLine.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvWifiName.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            // The tick icon and its row share one toggle, and the Next button's colour and
            // background follow the same agreed state.
            case R.id.iv_selected:
            case R.id.select_line:

                if (!agreed) {

                    ivSelected.setSelected(true);
                    agreed = true;
                    btnNext.setSelected(true);
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    btnNext.setBackgroundResource(R.drawable.corner_blue_20_solid);

                } else {

                    ivSelected.setSelected(false);
                    agreed = false;
                    btnNext.setSelected(false);
                    btnNext.setTextColor(getResources().getColor(R.color.text_999999));
                    btnNext.setBackgroundResource(R.drawable.corner_gray_20_hollow);

                }
                break;
            case R.id.et_name:

                // Lets the user type a network name by hand; the typed text replaces the label
                // only when the dialog is confirmed.
                View nameView = LayoutInflater.from(context).inflate(R.layout.editbox_layout, null);

                final EditText editText = (EditText) nameView.findViewById(R.id.editText);

                new AlertDialog.Builder(context)
                        .setTitle("修改Wifi名称")
                        .setView(nameView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvWifiName.setText(editText.getText().toString());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();

                break;
            case R.id.btn_next:

                if (agreed) {

                    password = etPassword.getText().toString();
                    ssid = tvWifiName.getText().toString();

                    // network type 4 is wifi
                    if (NetworkUtils.getNetworkType(context) != 4) {
                        Toast("设置wifi网络后，可绑定设备");
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {

                        // The confirm button proceeds only while the dialog is showing, so each
                        // confirmation leads to one startConnect call.
                        if (wifiDialog == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("提示");
                            builder.setMessage("确定当前Wifi密码为空？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if (wifiDialog != null && wifiDialog.isShowing()) {
                                        wifiDialog.dismiss();
                                        startConnect();
                                    }
                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (wifiDialog != null && wifiDialog.isShowing())
                                        wifiDialog.dismiss();
                                }
                            });

                            wifiDialog = builder.create();
                        }
                        wifiDialog.show();
                        return;
                    }

                    startConnect();
                }
                break;
            case R.id.iv_eye:

                // Switches the field between plain text and masked dots, and the icon shows the
                // new state.
                if (eyeState == 0) {

                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivEye.setImageResource(R.drawable.eye);
                    eyeState = 1;

                } else {

                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEye.setImageResource(R.drawable.eye_no);
                    eyeState = 0;
                }

                break;
        }
    }

    /**
     * Requires a non-empty ssid but allows an empty password; an empty password deletes the stored
     * one, so it is not pre-filled next time.
     */
    private void startConnect() {

        if (!TextUtils.isEmpty(ssid)) {

            showLoadDialog();

            if (!TextUtils.isEmpty(password)) {
                prefs.put("password", password);
            } else {
                prefs.delete("password");
            }

            // The token request is asynchronous, and handleToken runs from its callback with the
            // request type 0 passed in here.
            ApiClient.requestBindingToken(new ApiCallbacks.ResultCallback<GetBindingTokenPojo>() {
                @Override
                public void processResult(int requestType, int statusCode, GetBindingTokenPojo pojo) {

                    handleToken(requestType, statusCode, pojo);
                }
            }, 0, this);

        } else {
            Toast("wifi名称为空");
        }
    }


    /**
     * Moves on even when the token request failed: the bindingToken extra is then absent, and
     * ConnectLoadActivity skips server polling without it.
     */
    public void handleToken(int requestType, int statusCode, GetBindingTokenPojo pojo) {

        hideLoadDialog();

        Intent intent = new Intent();

        if (pojo != null && pojo.getBindingToken() != null) {
            intent.putExtra("bindingToken", pojo.getBindingToken());
        }

        intent.putExtra("Ssid", ssid);

        // An empty password is left out of the Intent rather than sent as an empty string.
        if (!TextUtils.isEmpty(password)) {
            intent.putExtra("password", password);
        }

        // BSSID of the current access point, passed to the provisioning task as its second
        // parameter.
        intent.putExtra("apBssid", wifiHelper.getWifiBssid());

        if (WorkOrderConstantUtils.workOrder) {
            intent.putExtra("id", orderId);
        }

        intent.setClass(ConnectDeviceActivity.this, ConnectLoadActivity.class);

        startActivity(intent);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from system Wi-Fi settings shows the current network;
        // a null name clears the label and warns the user.
        String wifiName = wifiHelper.getWifiSsid();

        if (wifiName != null) {
            tvWifiName.setText(wifiName);
        } else {
            tvWifiName.setText("");
            Toast("手机必须在wifi环境下才能绑定设备");
        }

        boolean empty = TextUtils.isEmpty(wifiName);
    }

    @Override
    public void onNetChange(int netWorkState) {
        super.onNetChange(netWorkState);

        // When the base class reports no Wi-Fi, the label is cleared, which makes a later
        // startConnect refuse with an empty-name toast.
        if (inspectWifi()) {
            tvWifiName.setText(wifiHelper.getWifiSsid());
        } else {
            tvWifiName.setText("");
            Toast("手机必须在wifi环境下才能绑定设备");
        }
    }
}
