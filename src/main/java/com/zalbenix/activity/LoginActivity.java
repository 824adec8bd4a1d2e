/*
 * Lets the user sign in by SMS code, by account and password, or through WeChat, then opens
 * MainActivity. onCreate builds the views and, if a uid is stored and App holds a token with no
 * logout or force-login flag in the intent, skips straight to MainActivity. A password login goes
 * from AppApi.loginWithPassword to LoginResultListener, which stores the session on a background
 * thread and requests the profile through AppApi.getMyInfo. MyInfoResultListener then saves the
 * profile, starts chat login and push registration, and opens MainActivity. Each request is
 * retried once before an error toast, and the loading dialog shown before the first request is
 * hidden at the end of either chain.
 */
package com.zalbenix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.DatabaseHelper;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.httpmanager.AppApi;
import com.zalbenix.httpmanager.ResultCallback;
import com.zalbenix.httpmanager.responsedata.LoginPasswordPOJO;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.Const;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;
import com.zalbenix.util.Utils;
import com.zalbenix.util.ViewUtil;
import com.zalbenix.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

public class LoginActivity extends TaskActivity implements OnClickListener, OnKeyListener {

	// 手机号输入框（短信登录）
	private EditText phoneEdit;
	// 账号输入框（密码登录）
	private EditText accountEdit;
	// 密码输入框
	private EditText passwordEdit;
	/**
	 * Trimmed number from the SMS input, passed as the "phone" extra to InputVerifyCodeActivity.
	 */
	private String phoneNumber;
	// 账号
	private String account;
	/**
	 * Kept in a field so that the automatic retry in LoginResultListener resends the same account
	 * and password.
	 */
	private String password;
	// 返回按钮
	private ImageView backButton;
	/**
	 * Shows the appended user-agreement link; tapping it opens the agreement page in
	 * WebviewActivity.
	 */
	private TextView webLink;
	// 登录状态切换：密码登录/短信快捷登录
	private TextView loginModeSwitch;
	// 标题文字
	private TextView titleText;
	// 短信登录的layout
	private LinearLayout passwordLayout;
	// 密码登录的layout
	private LinearLayout smsLayout;
	// 是否可见密码
	private ImageView eyeIcon;
	// 是否显示密码输入框内容，0：不显示；1：显示
	private int passwordVisible;
	// 登录按钮
	private Button loginButton;
	// 微信登录
	private IWXAPI wxApi;
	/**
	 * When true, onResume shows the loading dialog once and clears the flag.
	 */
	private boolean needLoadDialog = false;
	/**
	 * Not reset between attempts: the first failed login response triggers one automatic resend,
	 * and every failure after that shows the error.
	 */
	private int loginFailCount = 0;
	/**
	 * Same one-retry rule as loginFailCount, applied to the profile request.
	 */
	private int myInfoFailCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, because every findViewById there looks up views
		// in it.
		setContentView(R.layout.activity_login);
		initViews();
		// Runs after initViews and may finish the activity at once.
		checkAutoLogin();
	}

	@SuppressLint("WrongViewCast")
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		accountEdit = (EditText) findViewById(R.id.layout2_phone_et);
		passwordEdit = (EditText) findViewById(R.id.layout2_password_et);
		backButton = (ImageView) findViewById(R.id.back_login_new);
		webLink = (TextView) findViewById(R.id.tv_web);
		eyeIcon = (ImageView) findViewById(R.id.eye);
		loginModeSwitch = (TextView) findViewById(R.id.tv_password_login);
		titleText = (TextView) findViewById(R.id.textView1);
		passwordLayout = (LinearLayout) findViewById(R.id.layout1);
		smsLayout = (LinearLayout) findViewById(R.id.layout2);
		loginButton = (Button) findViewById(R.id.btn_login);

		// 微信登录
		findViewById(R.id.tv_wx_login).setOnClickListener(this);
		loginModeSwitch.setOnClickListener(this);
		backButton.setOnClickListener(this);
		eyeIcon.setOnClickListener(this);
		webLink.setOnClickListener(this);

		phoneEdit.setOnKeyListener(this);
		accountEdit.setOnKeyListener(this);
		passwordEdit.setOnKeyListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		loginButton.setOnClickListener(this);

		findViewById(R.id.login_bt).setOnClickListener(this);
		findViewById(R.id.regisit_login_new).setOnClickListener(this);

		// The label follows the same pairing as the toggle in onClick: "密码登录" while passwordLayout
		// is shown and "短信快捷登录" while smsLayout is shown.
		if (passwordLayout.getVisibility() == View.VISIBLE) {
			loginModeSwitch.setText("密码登录");
		} else {
			loginModeSwitch.setText("短信快捷登录");
		}
		// Only the doctor build replaces the title with the app name; both builds append the same
		// agreement link.
		if (Const.TYPE == Const.DORCTOR) {
			titleText.setText(R.string.app_name);
			webLink.append(Html.fromHtml("<a href=\"haha\">用户协议</a> "));
		} else {
			webLink.append(Html.fromHtml("<a href=\"haha\">用户协议</a> "));
		}
		App.getInstence().dismissAlertDialog();
	}

	private void checkAutoLogin() {
		Intent intent = getIntent();
		boolean isLogout = intent.getBooleanExtra("isLogout", false);
		boolean isForceLogin = intent.getBooleanExtra("forceLogin", false);
		String uid = mValueDBService.getValue("uid");
		String token = App.getInstence().getToken();
		// All four conditions must hold. For example, an intent with isLogout=true keeps this
		// screen open even when a uid and a token are stored.
		if (!isLogout && uid != null && token != null && !isForceLogin) {
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
		}

	}

	@Override
	public void onClick(View view) {

		Intent intent = null;
		// Cases that only navigate away set intent, which is started after the switch; the other
		// cases act directly.
		switch (view.getId()) {
		case R.id.btn_login:

			phoneNumber = phoneEdit.getText().toString().trim();
			// An empty number or one rejected by Utils.isCellphone only shows a toast and stays on
			// this screen.
			if (TextUtils.isEmpty(phoneNumber) || !Utils.isCellphone(phoneNumber)) {
				Toast("请输入正确手机号码。");

			} else {
				if (!TextUtils.isEmpty(phoneNumber)) {
					Intent i = new Intent();
					i.putExtra("phone", phoneNumber);
					i.setClass(LoginActivity.this, InputVerifyCodeActivity.class);
					startActivity(i);
					// Finishing means Back from the code screen does not return here.
					finish();
				}
			}

			break;

		case R.id.back_login_new:
			finish();
			break;

		case R.id.regisit_login_new:
			intent = new Intent(LoginActivity.this, RegistActivity.class);
			break;

		case R.id.tv_web:
			Intent intent1 = new Intent(this, WebviewActivity.class);
			intent1.putExtra("url", "https://www.clinic-portal.example/app/agreement/agreement.html");
			startActivity(intent1);

			break;
		// 点击眼睛图标切换密码是否可见
		case R.id.eye:
			// passwordVisible alternates between 0 and 1; HideReturnsTransformationMethod shows
			// the text in plain form.
			if (passwordVisible == 0) {
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				eyeIcon.setImageResource(R.drawable.eye);
				passwordVisible = 1;
			} else {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				eyeIcon.setImageResource(R.drawable.eye_no);
				passwordVisible = 0;
			}
			break;
		case R.id.login_bt:
			account = accountEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			// The checks run in order. A non-empty password rejected by Utils.isPassword returns
			// early, which also skips hideKeyBoard. Next comes an empty account, then an empty
			// password or one outside 6–20 characters. Example: an empty account with an empty
			// password skips the first check and shows "账号不能为空".
			if (!TextUtils.isEmpty(password) && !Utils.isPassword(password)) {
				Toast("密码由6-20位数字或字母组成");
				return;
			} else {
				if (TextUtils.isEmpty(account)) {
					Toast("账号不能为空");
				} else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
					Toast("密码长度不正确，请重新输入");

				} else {
					// The dialog opens before the request; one of the listeners hides it.
					showLoadDialog();
					AppApi.loginWithPassword(new LoginResultListener(), 2, this, account, password);
				}
			}
			break;
		// 微信快捷登录
		case R.id.tv_wx_login:
			loginWithWeChat();
			break;
		// 切换密码登录/短信快捷登录
		case R.id.tv_password_login:
			// Swaps which of the two layouts is visible and relabels the switch to match.
			if (passwordLayout.getVisibility() == View.VISIBLE) {
				smsLayout.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.GONE);
				loginModeSwitch.setText("短信快捷登录");
			} else {
				passwordLayout.setVisibility(View.VISIBLE);
				smsLayout.setVisibility(View.GONE);
				loginModeSwitch.setText("密码登录");
			}
			break;
		case R.id.iv_clear:
			phoneEdit.setText("");
			break;
		}

		// Only the registration case sets intent here, so only it finishes this activity at this
		// point.
		if (intent != null) {
			startActivity(intent);
			finish();
		}
		hideKeyBoard();
	}

	/**
	 * 微信登录。
	 */
	private void loginWithWeChat() {
		// A new WXAPI instance is created and registered on every tap before the auth request is
		// sent.
		wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.appId, true);
		wxApi.registerApp(WXEntryActivity.appId);

		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wxlogin";
		// The static sharing flag is cleared only when sendReq reports that the request was
		// dispatched.
		if (wxApi.sendReq(req)) {
			WXEntryActivity.sharing = false;
		}
	}

	class LoginResultListener implements ResultCallback {

		@Override
		public void processResult(int tag, int state, BaseResult result) {
			// The cast assumes that loginWithPassword always delivers a LoginPasswordPOJO or null.
			onLoginResult(tag, state, (LoginPasswordPOJO) result);
		}

		public void onLoginResult(int tag, int state, final LoginPasswordPOJO result) {

			if (result != null && result.isResultSuccess()) {
				// The session is stored off the UI thread, so the toast below has to be posted
				// back with runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						// A register value of "1" adds a reminder to set a password.
						if ("1".equals(result.getRegister())) {
							// Toast 只能在主线程显示
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context, "记得进入个人信息里面设置密码喔", Toast.LENGTH_LONG).show();
								}
							});
						}

						// The uid is set and the user database switched before ValueCache is
						// fetched and written to.
						Const.setUid(context, "" + result.getUid());
						DatabaseHelper.switchUser(context, "" + result.getUid());
						ValueCache valueCache = ValueCache.getInstance(context);
						// Server time minus local time: a server time of 5000 against a local time
						// of 4000 stores "1000".
						long time_gap = result.getSystime() - System.currentTimeMillis();
						// The one safe token fills ChatSession.token, safeToken, "token" and
						// "newToken".
						ChatSession.token = ChatSession.safeToken = result.getSafeToken();
						ChatSession.uid = "" + result.getUid();
						valueCache.put("token", ChatSession.token);
						valueCache.put("newToken", ChatSession.token);
						valueCache.put("deviceToken", result.getDeviceToken());
						valueCache.put("token_expireAt", "" + result.getExpireAt());
						valueCache.put("mobile", account);
						valueCache.put("time_gap", "" + time_gap);
						Const.setTime(result.getSystime());
						valueCache.put("uid", ChatSession.uid);
						uid = "" + result.getUid();
						token = result.getSafeToken();
						// 准备好数据库连接。
						App.getInstence().initKeyValueDBService();

						App.getInstence().startReconnect();
						// The profile request, with tag 4, is sent from this background thread
						// after the database service is set up and reconnect has started.
						AppApi.getMyInfo(new MyInfoResultListener(), 4, context);

					}
				}).start();
			} else {
				// 登录失败时自动重试一次
				loginFailCount++;
				if (loginFailCount < 2) {

					// The retry reuses the account and password fields read at the time of the
					// click.
					AppApi.loginWithPassword(new LoginResultListener(), 2, LoginActivity.this, account, password);
					return;
				}
				// The result may be null here, and it is passed on as it is.
				showResponseErrorToast(result);
				hideLoadDialog();
			}
		}
	}

	class MyInfoResultListener implements ResultCallback {

		@Override
		public void processResult(int tag, int state, BaseResult result) {
			// The cast assumes that getMyInfo delivers a MyInfoPOJO or null.
			onMyInfoResult(tag, state, (MyInfoPOJO) result);
		}

		public void onMyInfoResult(int tag, int state, final MyInfoPOJO result) {

			if (result != null && result.isResultSuccess()) {
				hideLoadDialog();
				new MyInfoUtil(context).saveMyInfo(result);
				// The uid is read back from mValueDBService instead of being taken from the login
				// response.
				uid = mValueDBService.getValue("uid");

				ChatSession.nickname = result.getMyinfo().getNickname();

				// MainActivity starts first, then a RefreshEvent(4) is posted and chat login and
				// push registration begin, and this activity finishes last.
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				EventBus.getDefault().post(new RefreshEvent(4));
				Toast("登录成功");
				App.getInstence().getKeyValueDBService().put("HX_LOGIN_FLAG", "1");
				App.getInstence().loginChat();
				App.getInstence().registerXg();
				finish();

			} else {
				// 获取个人信息失败时自动重试一次
				myInfoFailCount++;
				if (myInfoFailCount < 2) {
					AppApi.getMyInfo(new MyInfoResultListener(), 4, context);
				} else {
					showResponseErrorToast(result);
					hideLoadDialog();
					// After the second failed profile request, App.stop is called after the error
					// toast.
					App.getInstence().stop();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (needLoadDialog) {
			showLoadDialog();
			needLoadDialog = false;
		}
		super.onResume();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Each input field's key events go to ViewUtil.deleteKey. Returning true consumes the
		// event; otherwise false lets normal key handling continue.
		switch (v.getId()) {
		case R.id.edt_phone:
			if (ViewUtil.deleteKey(keyCode, phoneEdit)) {
				return true;
			}
			break;
		case R.id.layout2_phone_et:
			if (ViewUtil.deleteKey(keyCode, accountEdit)) {
				return true;
			}
			break;
		case R.id.layout2_password_et:
			if (ViewUtil.deleteKey(keyCode, passwordEdit)) {
				return true;
			}
			break;
		}
		return false;
	}

}
