/*
 * Drives phone-number registration in two server round-trip chains that share the fields phone,
 * password, verifyCode, inviteCode and countdown. The next-step button checks whether the number
 * is registered, then starts a 60-second countdown and requests an SMS code: a server scode is
 * combined with the current time and phone, AES-encoded and sent back. The register button
 * validates the form, has the server check the code, then logs in. On login success it caches
 * tokens, fetches the profile, saves it, posts a RefreshEvent and finishes. The get-code text view
 * can also start the code request directly, skipping the registered check.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.cache.DatabaseHelper;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.httpmanager.AppApi;
import com.zalbenix.httpmanager.ResultCallback;
import com.zalbenix.httpmanager.responsedata.GetVCodePOJO;
import com.zalbenix.httpmanager.responsedata.IsRegisteredResult;
import com.zalbenix.httpmanager.responsedata.LoginResult;
import com.zalbenix.httpmanager.responsedata.VerifyCodePOJO;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.AesUtil;
import com.zalbenix.util.Const;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;
import com.zalbenix.util.Utils;
import com.zalbenix.util.tools.viewUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends TaskActivity implements View.OnClickListener {

    /**
     * Toggled only by the eye button; 0 means the password field masks input, 1 shows it in clear.
     */
    private int passwordVisible;//密码可见  0不可见 1可见
    private EditText phoneEdit, codeEdit, passwordEdit, inviteCodeEdit;
    /**
     * Set when the registered check rejects a number, so pressing next again with the same number
     * toasts locally instead of calling the server.
     */
    private String phone, verifyCode, password, inviteCode, registeredPhone;
    private LinearLayout layoutFirst;
    private RelativeLayout layoutSecond;
    private TextView agreementText, phoneText;
    private Button registerButton;
    /**
     * Created lazily by startCountdown and reused, so each restart calls start() again on the same
     * 60-second timer.
     */
    private CodeCountdown countdown;
    private ImageView eyeButton, backButton;
    private TextView getCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regisit);
        initViews();
        showAgreementText();
        // The permission check only runs on Android M and later, and any exception it throws is
        // logged rather than allowed to break onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                onRequestPermissionsResult(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求权限
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean onRequestPermissionsResult(Context context) {
        // Only wifi-state and network-state are tested, but if either is missing all four
        // permissions are requested with request code 1 and false is returned. Location or storage
        // being denied alone triggers no request. An exception while checking falls through to
        // return true.
        try {
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) || PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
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
     * 协议网页
     */
    private void showAgreementText() {
        // Both branches append the same linked label, so the result does not depend on Const.TYPE.
        if (Const.TYPE == Const.DORCTOR) {
            agreementText.append(Html.fromHtml("<a href=\"haha\">用户协议</a> "));
        } else {
            agreementText.append(Html.fromHtml("<a href=\"haha\">用户协议</a> "));
        }
    }

    /**
     * Restores the number saved under registerPhone when a code was last requested, so the field
     * is refilled after the user leaves and returns.
     */
    @Override
    protected void onResume() {
        phone = Const.getSharedPreferences(context).getString("registerPhone", "");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        super.onResume();
    }

    /**
     * Also locks the register button through bindCodeButtonState until the code field holds at
     * least four characters.
     */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.layout2_phone_et);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        passwordEdit = (EditText) findViewById(R.id.layout2_password_et);
        inviteCodeEdit = (EditText) findViewById(R.id.tv_invite_code);
        layoutFirst = (LinearLayout) findViewById(R.id.layout1);
        layoutSecond = (RelativeLayout) findViewById(R.id.layout2);
        agreementText = (TextView) findViewById(R.id.tv_web);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        registerButton = (Button) findViewById(R.id.regisit_login_bt);
        eyeButton = (ImageView) findViewById(R.id.eye);
        backButton = (ImageView) findViewById(R.id.back_regisit);

        findViewById(R.id.btn_login).setOnClickListener(this);
        backButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        bindCodeButtonState(registerButton, codeEdit);
        eyeButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        getCodeText.setText("获取验证码");
    }

    /**
     * 设置编辑框的监听事件后获取验证码按钮的变化
     *
     * @param button
     * @param editText
     */
    public void bindCodeButtonState(final Button button, EditText editText) {
        // Starts the button disabled and grey, then re-evaluates it on every edit of the given
        // field. For example, "123" leaves it disabled and "1234" enables it with the blue style.
        // temp is overwritten by both before and on callbacks, so afterTextChanged always sees the
        // text after the edit.
        button.setClickable(false);
        button.setBackgroundResource(R.drawable.corner_gray_20_hollow);
        button.setTextColor(getResources().getColor(R.color.can_not_make_sure_circle));
        editText.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (temp != null && temp.length() >= 4) {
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

    /**
     * 请求获取验证码
     */
    public void requestVerifyCode() {
        // Request code 5 tags this call. The reply goes to GetVCodeCallback, which continues the
        // chain with sendSmsCode.
        AppApi.getVerifyCode(new GetVCodeCallback(), 5, getApplicationContext());
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        // Echoes the current phone into the code section before starting. Starting an already
        // running timer restarts it from 60 seconds with one-second ticks.
        phoneText.setText(phone);
        if (countdown == null) countdown = new CodeCountdown(60000, 1000);
        countdown.start();
    }

    /**
     * 恢复到输入验证码的初始状态
     */
    private void resetCountdownUi() {
        // Makes both sections visible again and resets the code button through stopCountdown.
        layoutFirst.setVisibility(View.VISIBLE);//显示全部布局
        layoutSecond.setVisibility(View.VISIBLE);//显示输入手机号布局
        stopCountdown(); //恢复按钮原来状态
    }

    /** Stops the running countdown and puts the code button back at once. */
    private void stopCountdown() {
        // cancel() alone would leave the grey "seconds left" text in place. Calling onFinish()
        // directly restores the clickable retry state at once. It does nothing if no countdown was
        // ever created.
        if (countdown != null) {
            countdown.cancel();
            countdown.onFinish();
        }
    }

    /**
     * phone is re-read and trimmed on every click, so callbacks that run later use the value from
     * the most recent click. Only the agreement case sets intent. The keyboard is hidden after
     * every click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        phone = phoneEdit.getText().toString().trim();
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_login://点击下一步进入输入验证码阶段
                // Ignores the click unless viewUtils.singleClick() allows it, then requires a
                // non-empty number that passes Utils.isCellphone.
                if (viewUtils.singleClick())
                    if (!TextUtils.isEmpty(phone) && Utils.isCellphone(phone)) {
                        if (phone.equals(registeredPhone)) {
                            Toast("手机号码已经注册");
                        } else {
                            showLoadDialog();
                            AppApi.checkRegistered(new IsRegisteredCallback(), 3, RegistActivity.this, phone);
                        }
                    } else {
                        Toast("请输入正确手机号码");
                    }
                break;
            case R.id.tv_web://协议
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", "https://app.example/app/agreement/agreement.html");
                break;
            case R.id.eye://密文明文
                if (passwordVisible == 0) {   //密码不可见
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeButton.setImageResource(R.drawable.eye);
                    passwordVisible = 1;
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeButton.setImageResource(R.drawable.eye_no);
                    passwordVisible = 0;
                }
                break;
            case R.id.back_regisit:
                finishActivity();
                break;
            case R.id.tv_get_code://获取验证码
                if (!TextUtils.isEmpty(phone) && Utils.isCellphone(phone)) {
                    // The number is saved before the request so onResume can restore it. The
                    // countdown starts before the server answers, and the code callbacks stop it
                    // again on failure.
                    Const.getSharedPreferences(context).edit().putString("registerPhone", phone).apply();
                    showLoadDialog();
                    startCountdown();
                    requestVerifyCode();
                } else {
                    Toast("请输入正确手机号码");
                }
                break;
            case R.id.regisit_login_bt://点击注册
                verifyCode = codeEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                inviteCode = inviteCodeEdit.getText().toString().trim();
                // Checks run in order and the first failure toasts and breaks out. An empty
                // password skips both the length and the pattern checks. A non-empty one must be 6
                // to 20 characters, so 5 or 21 characters are rejected before Utils.isPassword is
                // tried.
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast("验证码不能为空");
                    break;
                } else if (!TextUtils.isEmpty(password) && (password.length() < 6 || password.length() > 20)) {
                    Toast("密码长度不正确，请重新输入");
                    break;
                } else if (!TextUtils.isEmpty(password) && !Utils.isPassword(password)) {
                    Toast("密码由6-20位数字或字母组成");
                    break;
                }
                showLoadDialog();
                // Request code 3. Only a successful reply in VerifyCodeCallback moves on to login.
                AppApi.checkMessageCode(new VerifyCodeCallback(), 3, getApplicationContext(), phone, verifyCode);
                break;
        }
        if (intent != null) startActivity(intent);
        hideKeyBoard();
    }

    /**
     * 登录回调
     */
    class LoginCallback implements ResultCallback {
        @Override
        public void processResult(int requestCode, int status, BaseResult responseData) {
            handleLogin(requestCode, status, (LoginResult) responseData);
        }

        /**
         * On success, stores the uid and switches the database helper to that user, then caches
         * the tokens, expiry, phone, password and clock gap. It then reinitialises the key-value
         * service, restarts the reconnect and requests the profile. The dialog is hidden here even
         * though the profile request follows.
         */
        public void handleLogin(int requestCode, int status, LoginResult result) {
            hideLoadDialog();
            if (result != null && result.isResultSuccess()) {
                Const.setUid(context, result.getUid() + "");
                DatabaseHelper.switchUser(context, result.getUid() + "");
                ValueCache cache = App.getInstence().getKeyValueDBService();

                // Offset of server time from device time. For example, a systime of 1,000,500
                // against a local 1,000,000 stores "500"; a server clock behind the device gives a
                // negative gap.
                long gap = (result.getSystime() - System.currentTimeMillis());
                cache.put("token", result.getSafeToken());
                cache.put("newToken", result.getSafeToken());
                cache.put("deviceToken", result.getDeviceToken());
                cache.put("token_expireAt", result.getExpireAt() + "");
                cache.put("mobile", phone);
                cache.put("password", password);
                cache.put("time_gap", gap + "");

                Const.setTime(result.getSystime());

                cache.put("uid", "" + result.getUid());
                mValueDBService.getText("uid");
                App.getInstence().initKeyValueDBService();
                App.getInstence().startReconnect();
                AppApi.getMyInfo(new MyInfoCallback(), 4, context);
            } else {
                showResponseErrorToast(result);
            }
        }
    }

    /**
     * 检验手机号码是否已被注册的回调
     */
    class IsRegisteredCallback implements ResultCallback {
        @Override
        public void processResult(int requestCode, int status, BaseResult responseData) {
            handleRegisteredCheck(requestCode, status, (IsRegisteredResult) responseData);
        }

        /**
         * Code 2000 with getRegistered() equal to 1 continues to the countdown and the SMS
         * request. Any other value records the number in registeredPhone and resets the UI. Code
         * 101 and every other reply, including null, cancel the countdown and set the button to
         * the retry state by hand.
         */
        public void handleRegisteredCheck(int requestCode, int status, IsRegisteredResult result) {
            hideLoadDialog();
            if (result != null && result.getCode() == 2000) { // 接口调用成功
                if (result.getRegistered() == 1) {
                    // 尚未注册，可以发送验证码
                    startCountdown();
                    requestVerifyCode();
                } else {
                    // 已经注册，显示错误信息
                    registeredPhone = phone;
                    Toast("手机号码已经注册");
                    updateCodeButton("重新获取验证码", R.drawable.corner_blue_8_solid, true);
                    resetCountdownUi();
                }
            } else if (result != null && result.getCode() == 101) {
                Toast("手机号码已经注册");
                if (countdown != null) countdown.cancel();
                updateCodeButton("重新获取验证码", R.drawable.corner_blue_8_solid, true);
            } else {
                // 接口调用失败，显示错误信息
                if (countdown != null) countdown.cancel();
                updateCodeButton("重新获取验证码", R.drawable.corner_blue_8_solid, true);
                showResponseErrorToast(result);
            }
        }
    }


    /**
     * 请求验证码的回调
     */
    class GetVCodeCallback implements ResultCallback {
        @Override
        public void processResult(int requestCode, int status, BaseResult responseData) {
            handleVCode(requestCode, status, (GetVCodePOJO) responseData);
        }

        /**
         * A successful reply does not hide the dialog, because the SMS request is still pending
         * and VerifyCodeFailCallback hides it. Both failure branches stop the countdown so the
         * button can be pressed again.
         */
        public void handleVCode(int requestCode, int status, GetVCodePOJO data) {
            if (data == null) {
                hideLoadDialog();
                Toast("网络错误");
            } else {
                if (data.isResultSuccess()) {
                    String scode = data.getScode();
                    // The plaintext is scode, then the current Unix time in whole seconds, then
                    // the phone. For example, scode "ab", time 1700000000 and phone 13800000000
                    // give "ab170000000013800000000" before AES encoding.
                    String scode_request = scode + new Date().getTime() / 1000 + phone;
                    String getmsg = AesUtil.getInstance().encode(scode_request);
                    AppApi.sendSmsCode(new VerifyCodeFailCallback(), 3, getApplicationContext(), getmsg);
                } else if (!TextUtils.isEmpty(data.getMessage())) {
                    hideLoadDialog();
                    stopCountdown();
                    Toast(data.getMessage());
                } else {
                    stopCountdown();
                    hideLoadDialog();
                    Toast("网络错误");
                }
            }
        }
    }

    /**
     * 获取个人信息的回调
     */
    class MyInfoCallback implements ResultCallback {
        @Override
        public void processResult(int requestCode, int status, BaseResult responseData) {
            handleMyInfo(requestCode, status, (MyInfoPOJO) responseData);
        }

        /**
         * Only reached after login succeeded. A failure here toasts without undoing the cached
         * login state. Success saves the profile, posts RefreshEvent(4) and closes the activity.
         */
        public void handleMyInfo(int requestCode, int status, MyInfoPOJO data) {
            hideLoadDialog();
            if (data != null && data.isResultSuccess()) {
                MyInfoUtil myInfoUtil = new MyInfoUtil(context);
                myInfoUtil.saveMyInfo(data);  //保存我的信息
                EventBus.getDefault().post(new RefreshEvent(4));
                Toast("注册成功");
                finish();
            } else {
                Toast("注册失败，请稍候再试");
            }
        }

    }


    // 请求短信验证码的回调
    class VerifyCodeFailCallback implements ResultCallback {
        @Override
        public void processResult(int requestCode, int status, BaseResult responseData) {
            handleVerifyFailure(requestCode, status, (VerifyCodePOJO) responseData);
        }

        /**
         * Always hides the dialog but resets the countdown only when a non-null reply reports
         * failure. A null reply leaves the timer running.
         */
        public void handleVerifyFailure(int requestCode, int status, VerifyCodePOJO data) {
            hideLoadDialog();
            if (data != null && !data.isResultSuccess()) {
                stopCountdown();
            }
        }
    }

    /**
     * 验证码校验的回调
     */
    class VerifyCodeCallback implements ResultCallback {
        @Override
        public void processResult(int requestCode, int status, BaseResult responseData) {
            handleVerify(requestCode, status, (VerifyCodePOJO) responseData);
        }

        /**
         * A null or failed reply only hides the dialog. Success logs in with the phone, code,
         * invite code and password taken at the register click.
         */
        public void handleVerify(int requestCode, int status, VerifyCodePOJO data) {
            hideLoadDialog();
            if (data != null && data.isResultSuccess()) {
                AppApi.login(new LoginCallback(), 1, RegistActivity.this, phone, verifyCode, inviteCode, password);
            }
        }
    }


    //短信验证结果的处理
    public Handler messageHandler = new Handler() {
        // Acts only on arg1. With 1, obj is parsed as JSON and its status string mapped: "466" to
        // 0, "467" to 1, "468" to 2, anything else to -1, which returns silently. Each mapped
        // value shows its own toast. With 2, a success toast is shown. Malformed JSON is only
        // logged.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) { // 短信验证失败
                try {
                    JSONObject jo = new JSONObject(msg.obj + "");
                    String status = jo.getString("status");
                    switch (status) {
                        case "466"://验证码为空
                            status = "0";
                            break;
                        case "468":
                            status = "2";
                            break;
                        case "467":
                            status = "1";
                            break;
                        default:
                            status = "-1";
                            break;
                    }
                    switch (Integer.parseInt(status)) {
                        case 0:
                            Toast.makeText(RegistActivity.this, "校验的验证码为空", Toast.LENGTH_SHORT).show();
                            return;
                        case 1:
                            Toast.makeText(RegistActivity.this, "校验验证码请求频繁", Toast.LENGTH_SHORT).show();
                            return;
                        case 2:
                            Toast.makeText(RegistActivity.this, "需要校验的验证码错误", Toast.LENGTH_SHORT).show();
                            return;
                        case -1:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.arg1 == 2) {
                Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * 修改验证码的按钮
     */
    private void updateCodeButton(String instruction, int backgroundRes, boolean isClickable) {
        // Shared by the countdown and the failure paths, so text, background and clickability
        // always change together on the get-code view.
        getCodeText.setText(instruction);
        getCodeText.setBackgroundResource(backgroundRes);
        getCodeText.setClickable(isClickable);
    }

    /**
     * 验证码倒数计时类
     */
    class CodeCountdown extends CountDownTimer {
        /**
         * Read from resources when each timer is created. Nothing in the shown code reads it.
         */
        int textColor = getResources().getColor(R.color.white);

        /**
         * Used here with 60000 ms total and 1000 ms interval.
         */
        public CodeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Also invoked directly by stopCountdown after cancel(), so it must stay a pure UI reset
         * with no other side effects.
         */
        @Override
        public void onFinish() {
            updateCodeButton("重新获取验证码", R.drawable.corner_blue_8_solid, true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates. For example, 45,300 ms left shows 45 and 999 ms left
            // shows 0.
            long secondsLeft = millisUntilFinished / 1000;
            updateCodeButton(secondsLeft + "秒后可重新获取", R.drawable.corner_gray_4_solid, false);
            // The loading dialog is closed at the latest when ten seconds remain, even if no
            // server reply has arrived by then.
            if (secondsLeft == 10) {
                // 关闭进度条
                hideLoadDialog();
            }
        }
    }

    /**
     * Cancels the timer so no tick touches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdown != null) countdown.cancel();
        hideLoadDialog();
    }

    /**
     * The back key finishes directly. false is returned for every key without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
        }
        return false;
    }

    /**
     * Single exit point used by the back arrow and the back key.
     */
    private void finishActivity() {
        finish();
    }

}
