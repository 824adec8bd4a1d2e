/*
 * Runs the SMS-code step of login and of changing the phone number. Opening the screen asks the
 * server for a code, and GetVCodeCallback turns the reply into an AES-encoded string that asks the
 * server to send the SMS. Submitting a code either changes the mobile number, or goes check →
 * login → saveLoginSession → fetch own info, each step started from the previous callback. The
 * callbacks share phone, pendingCode and the load dialog, and ResendCountDown locks the resend
 * label while a code is fresh.
 */
package com.zalbenix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.cache.DatabaseHelper;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.httpmanager.AppApi;
import com.zalbenix.httpmanager.VolleyHttpManager;
import com.zalbenix.httpmanager.responsedata.GetVCodePOJO;
import com.zalbenix.httpmanager.responsedata.VerifyCodePOJO;
import com.zalbenix.receiver.MyGetFriendEvent;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.AesUtil;
import com.zalbenix.util.Const;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;
import com.zalbenix.util.tools.viewUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 输入验证码界面
 */
public class InputVerifyCodeActivity extends TaskActivity implements View.OnClickListener {
    private Button loginButton;
    private TextView getCodeText;
    private EditText codeInput;
    private TextView phoneText;
    private TextView titleText;
    private String phone;
    /**
     * Not read or changed by any method in this class.
     */
    private String countryCode = "86";
    private String title;
    /**
     * Holds the code typed at submit time, so the login request sent after a successful check
     * reuses exactly that code even if the input is edited meanwhile.
     */
    private String pendingCode;
    private ImageView backButton;
    private String openId;
    private String isRegister;
    private boolean isChangeMobile = false;
    private ResendCountDown countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify_code);
        // Read here, before views are bound, because the code request on the next line starts at
        // once and its callback appends phone to the encoded string.
        phone = getIntent().getStringExtra("phone");
        requestVerifyCode();

        bindViews();
        // Reads phone again along with the other extras; this runs after bindViews because it
        // writes into the bound views.
        initFromIntent();
    }

    /**
     * 检查权限
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean onRequestPermissionsResult(Context context) {
        // Returns false only when either Wi-Fi-state or network-state permission is missing; it
        // then requests four permissions under request code 1. It returns true when both are
        // granted, and also when the check throws.
        try {
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) ||
                    PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 请求验证码
     */
    public void requestVerifyCode() {

        // Task id 5; the reply goes to GetVCodeCallback, which chains the actual SMS send.
        AppApi.getVerifyCode(new GetVCodeCallback(), 5, getApplicationContext());

    }

    class GetVCodeCallback implements VolleyHttpManager.ResultCallback {
        @Override
        public void processResult(int taskId, int result, BaseResult data) {
            // Casts without checking, so the reply for this task must be a GetVCodePOJO or null.
            handleVCodeResult(taskId, result, (GetVCodePOJO) data);
        }

        /**
         * 处理发送验证码结果
         *
         * @param taskId
         * @param result
         * @param data
         */
        public void handleVCodeResult(int taskId, int result, GetVCodePOJO data) {
            // A null reply counts as a network failure; the dialog is hidden here because no
            // further request will hide it.
            if (data == null) {
                hideLoadDialog();
                Toast("网络错误");
            } else  {
                if (data.isResultSuccess()) {
                    String scode = data.getScode();
                    // Joins scode, the current epoch time in whole seconds (integer division by
                    // 1000) and the phone, with no separators, e.g. "ab" + 1234 + "555" gives
                    // "ab1234555".
                    String phoneTime = scode + new Date().getTime() / 1000 + phone;
                    String finalCode = AesUtil.getInstance().encode(phoneTime);
                    // The dialog stays up on this path; IgnoredResultCallback hides it when the
                    // send request answers.
                    AppApi.sendSmsCode(new IgnoredResultCallback(), 3, getApplicationContext(), finalCode);

                }else if(!TextUtils.isEmpty(data.getMessage())){
                    hideLoadDialog();
                    Toast(data.getMessage());
                }else {
                    hideLoadDialog();
                    Toast("网络错误");
                }
            }
        }


    }

    class LoginResultCallback implements VolleyHttpManager.ResultCallback {
        @Override
        public void processResult(int taskId, int result, BaseResult data) {
            handleLoginResult(taskId, result, (MyInfoPOJO) data);
        }

        /**
         * 处理登录后拉取个人信息的结果
         *
         * @param taskId
         * @param result
         * @param data
         */
        public void handleLoginResult(int taskId, int result, MyInfoPOJO data) {
            // Hidden first, so the dialog closes on success and failure alike.
            hideLoadDialog();
            if (data != null && data.isResultSuccess()) {
                //每次登陆先拉取自己的信息
                new MyInfoUtil(context).saveMyInfo(data);
                // uid is an inherited field, refreshed from the value store right after the
                // profile is saved.
                uid = mValueDBService.getText("uid");

                ChatSession.nickname = data.getMyinfo().getNickname();
                // Two events, MyGetFriendEvent(1) and RefreshEvent(4), let other screens reload
                // for the newly logged-in user.
                EventBus.getDefault().post(new MyGetFriendEvent(1));
                EventBus.getDefault().post(new RefreshEvent(4));
                Toast("登录成功");
                App.getInstence().registerXg();//注册信鸽
                startActivity(new Intent(InputVerifyCodeActivity.this, MainActivity.class));
                //登录环信
                App.getInstence().getKeyValueDBService().put("HX_LOGIN_FLAG", "1");
                App.getInstence().loginChat();
                finish();


            } else {
                // Only a toast; the user stays on this screen and can submit again.
                Toast("登录失败，请稍候再试");
            }

        }
    }

    /**
     * 初始化其他controller需要从指定intent和参数
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        title = intent.getStringExtra("title");
        openId = intent.getStringExtra("openid");
        // The extra key is spelled "isRegisit"; the value counts as a registration only when it is
        // the string "1", and "1".equals also handles a missing extra.
        isRegister = intent.getStringExtra("isRegisit");
        isChangeMobile = intent.getBooleanExtra("isChangeMobile", false);
        //  判断是注册或修改手机号页面跳转过来的
        if ("1".equals(isRegister) || isChangeMobile) {
            //     从注册或修改手机号界面跳转过来的才重新倒计时
            countDown = new ResendCountDown(60000, 1000);
            countDown.start();
        } else {
            if (!TextUtils.isEmpty(phone)) {

            }

        }
        // In phone-change mode the button reads "提交", and the title is replaced only by a
        // non-empty title extra.
        if (isChangeMobile) {
            loginButton.setText("提交");
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title + "");
            }
        }
        phoneText.setText(phone);
    }

    private void bindViews() {
        loginButton = (Button) findViewById(R.id.btn_login);
        codeInput = (EditText) findViewById(R.id.edt_code);
        // Called before the click listeners are set below, so the button starts in its gray,
        // disabled look.
        bindCodeWatcher(loginButton, codeInput);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        titleText = (TextView) findViewById(R.id.verify_title);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        backButton = (ImageView) findViewById(R.id.back_regisit);
        getCodeText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Creates a 60 s timer only if none exists yet; in onCreate it is always null here, since
        // initFromIntent runs afterwards.
        if (countDown == null) {
            countDown = new ResendCountDown(60000, 1000);
        }
        countDown.start();
    }

    /**
     * Switches the button between an enabled blue style and a disabled gray style, depending on
     * how many characters the code field holds.
     */
    public void bindCodeWatcher(final Button button, EditText codeInput) {
        button.setClickable(false);
        button.setBackgroundResource(R.drawable.corner_gray_20_hollow);
        button.setTextColor(getResources().getColor(R.color.can_not_make_sure_circle));
        codeInput.addTextChangedListener(new TextWatcher() {

            CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // By the time afterTextChanged runs, onTextChanged has replaced this with the new
                // text, so the length check sees the updated content.
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Four characters or more enable the button, spaces included: typing the 4th digit
                // turns it blue, and deleting back to 3 turns it gray again.
                if (lastText != null && lastText.length() >= 4) {
                    button.setClickable(true);
                    button.setBackgroundResource(R.drawable.corner_blue_20_solid);
                    button.setTextColor(getResources().getColor(R.color.white));
                } else {
                    button.setClickable(false);
                    button.setBackgroundResource(R.drawable.corner_gray_20_hollow);
                    button.setTextColor(getResources().getColor(R.color.can_not_make_sure_circle));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                //数据验证
                try {
                    // Trimmed, so a field holding only spaces counts as empty and nothing is sent.
                    final String code = codeInput.getText().toString().trim();
                    if (!code.isEmpty()) {
                        // Shown before the single-click check, so the dialog appears even when the
                        // click is not acted on.
                        showLoadDialog();
                        if (!viewUtils.singleClick()) {

                        } else {
                            if (isChangeMobile) {
                                // Task id 1; the phone and code go to the modify-mobile request,
                                // and the anonymous callback below handles the reply.
                                AppApi.modifyMobile(new VolleyHttpManager.ResultCallback() {
                                    @Override
                                    public void processResult(int taskId, int result, BaseResult data) {
                                        handleModifyResult(taskId, result, (VerifyCodePOJO) data);
                                    }

                                    public void handleModifyResult(int taskId, int result, VerifyCodePOJO data) {
                                        // Success here means a reply code of 2000 exactly.
                                        if (data != null && data.getCode() == 2000) {

                                            Const.setUid(context, data.getUid() + "");
                                            DatabaseHelper.switchUser(context, data.getUid() + "");
                                            ValueCache dbService = App.getInstence().getKeyValueDBService();
                                            // Server time minus device time in milliseconds, e.g.
                                            // server 1000500 and device 1000000 give 500, which is
                                            // stored as "time_gap".
                                            long gap = data.getSystime() - System.currentTimeMillis();
                                            dbService.put("token", data.getToken());
                                            dbService.put("newToken", data.getNewToken());
                                            dbService.put("token_expireAt", data.getExpireAt() + "");
                                            dbService.put("mobile", phone);

                                            dbService.put("time_gap", gap + "");//服务器时间与设备时间的偏差
                                            Const.setTime(data.getSystime());
                                            dbService.put("uid", data.getUid() + "");
                                            // Static fields that pass the confirmed number to
                                            // NewPersonInfoActivity.
                                            NewPersonInfoActivity.mobileChanged = true;//记录mobile改变的情况
                                            NewPersonInfoActivity.pendingMobile = phone;
                                            // Re-initialised only after all writes, followed by a
                                            // reconnect so later requests use the new uid and
                                            // tokens.
                                            App.getInstence().initKeyValueDBService();
                                            App.getInstence().startReconnect();
                                            hideLoadDialog();
                                            Toast("修改成功");
                                            Intent intent = new Intent();
                                            intent.putExtra("phone", phone);
                                            // Returns the new phone with result code
                                            // Const.MODIFYMOBILE; this screen does not finish
                                            // itself here.
                                            setResult(Const.MODIFYMOBILE, intent);


                                        } else {
                                            hideLoadDialog();
                                            Toast("修改失败");
                                        }

                                    }


                                }, 1, phone, InputVerifyCodeActivity.this, code);
                                // Leaves the switch, so the phone-change path skips hideKeyBoard
                                // below.
                                break;
                            } else
                                //判断是微信登陆还是验证码登陆
                                if (openId == null || openId.equals("")) {
                                    pendingCode = code;
                                    // Task id 3; VerifyCodeCheckCallback continues to the login
                                    // request once the check succeeds.
                                    AppApi.checkMessageCode(new VerifyCodeCheckCallback(), 3, getApplicationContext(), phone, code);

                                }
                            hideKeyBoard();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.back_regisit:
                onBackPressed();
                break;
            case R.id.tv_get_code:
                // The label is locked again before the new request goes out; the dialog shown next
                // is hidden by GetVCodeCallback on failure or by IgnoredResultCallback after the
                // send.
                countDown.start();
                showLoadDialog();
                requestVerifyCode();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the timer held in countDown, so its ticks do not keep writing to this screen's
        // views after destroy.
        countDown.cancel();
        super.onDestroy();
    }

    /**
     * Shows the remaining seconds on the resend label and makes it clickable only when the
     * countdown ends.
     */
    public class ResendCountDown extends CountDownTimer {

        public ResendCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, e.g. 59400 ms shows 59.
            getCodeText.setText((millisUntilFinished / 1000) + "后重新发送");
            getCodeText.setBackgroundResource(R.drawable.corner_gray_4_solid);
            getCodeText.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeText.setText("获取验证码");
            getCodeText.setBackgroundResource(R.drawable.corner_blue_20_solid);
            getCodeText.setClickable(true);

        }


    }

    /**
     * 检查code
     */
    class VerifyCodeCheckCallback implements VolleyHttpManager.ResultCallback {

        @Override
        public void processResult(int taskId, int result, BaseResult data) {
            handleCheckResult(taskId, result, (VerifyCodePOJO) data);
        }

        /**
         * 检查code
         *
         * @param taskId
         * @param result
         * @param data
         */
        public void handleCheckResult(int taskId, int result, VerifyCodePOJO data) {
            // On a failed check only the dialog closes; there is no message and no login request.
            hideLoadDialog();
            if (data != null && data.isResultSuccess()) {
                // Uses pendingCode, not the field's current text, along with phone.
                AppApi.loginWithVerifyCode(new RegisterResultCallback(), 3, getApplicationContext(), phone, pendingCode);
            }
        }
    }

    /**
     * 处理注册结果
     */
    class RegisterResultCallback implements VolleyHttpManager.ResultCallback {

        @Override
        public void processResult(int taskId, int result, BaseResult data) {
            handleRegisterResult(taskId, result, (VerifyCodePOJO) data);
        }

        public void handleRegisterResult(int taskId, int result, VerifyCodePOJO data) {
            hideLoadDialog();
            // Requires task id 3 and result 0 as well as reply code 2000; any other reply only
            // closes the dialog.
            if (3 == taskId && result == 0) {
                if (data != null && data.getCode() == 2000) {
                    // The same reply is passed as both arguments, so both uid reads in
                    // saveLoginSession get the same value.
                    saveLoginSession(data, data);
                }

            }

        }
    }


    /**
     * 保持登录后的session信息，并跳转界面
     */
    private void saveLoginSession(VerifyCodePOJO data, VerifyCodePOJO phone_data) {
        // Writes uid, tokens, expiry, mobile and clock offset to the shared value store and the
        // chat session, then fetches the user's own profile.
        Const.setUid(context, phone_data.getUid() + "");
        DatabaseHelper.switchUser(context, data.getUid() + "");
        ValueCache dbService = App.getInstence().getKeyValueDBService();
        long gap = phone_data.getSystime() - System.currentTimeMillis();
        // The safe token fills ChatSession.token and ChatSession.safeToken and, below, both stored
        // "token" and "newToken"; "deviceToken" is stored apart.
        ChatSession.token = ChatSession.safeToken = phone_data.getSafeToken();
        ChatSession.uid = phone_data.getUid() + "";
        dbService.put("token", phone_data.getSafeToken());
        dbService.put("newToken", phone_data.getSafeToken());
        dbService.put("deviceToken", phone_data.getDeviceToken());
        dbService.put("token_expireAt", phone_data.getExpireAt() + "");
        dbService.put("mobile", phone);

        dbService.put("time_gap", gap + "");//服务器时间与设备时间的偏差
        Const.setTime(phone_data.getSystime());
        dbService.put("uid", phone_data.getUid() + "");
        App.getInstence().initKeyValueDBService();
        App.getInstence().startReconnect();
        // Task id 4; LoginResultCallback finishes login with the fetched profile.
        AppApi.getMyInfo(new LoginResultCallback(), 4, context);


    }

    /**
     * 忽略结果，仅关闭加载框
     */
    class IgnoredResultCallback implements VolleyHttpManager.ResultCallback {

        @Override
        public void processResult(int taskId, int result, BaseResult data) {
            handleIgnoredResult(taskId, result, (VerifyCodePOJO) data);
        }

        public void handleIgnoredResult(int taskId, int result, VerifyCodePOJO data) {
            // Closes the dialog left open by the verify-code flow; the send reply itself changes
            // nothing.
            hideLoadDialog();
            if (data != null && data.isResultSuccess()) {
            }
        }
    }
}
