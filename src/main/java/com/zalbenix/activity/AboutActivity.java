/*
 * About screen that shows the app version, opens the agreement page, routes feedback and handles
 * logout. onCreate wires the rows and the title-bar action, and hides logout when the stored user
 * id is negative. A logout tap opens a confirmation dialog. Its OK button posts a "logout" request
 * carrying the chat session's uid and safeToken. The base class's request handling then calls
 * parseData, which hides the loading dialog, calls App.stop(), opens LoginActivity and finishes
 * this screen.
 */
package com.zalbenix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.util.Const;
import com.zalbenix.util.LogUtil;

import java.util.HashMap;

/**
 * 关于
 *
 */
public class AboutActivity extends TaskActivity implements View.OnClickListener {

	private RelativeLayout shareLayout, ideaLayout;
	private RelativeLayout agreementLayout;

	private TextView logoutText;
	private TextView versionText;
	private LocalBroadcastManager broadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_about);
		setTitle("关于示例应用");
		// The returned right-hand title view is kept so that onClick can recognise a logout tap by
		// comparing references.
		logoutText = getRightView("退出登录");
		versionText = (TextView) findViewById(R.id.tv_version_id);
		agreementLayout = (RelativeLayout) findViewById(R.id.rel_agreement);
		shareLayout = (RelativeLayout) findViewById(R.id.rel_share);
		ideaLayout = (RelativeLayout) findViewById(R.id.rel_idea);
		versionText.setText(Const.APP_VER);
		agreementLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		ideaLayout.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		broadcastManager = LocalBroadcastManager.getInstance(this);
		String userId = App.getInstence().getUid();
		// With no stored uid, the screen falls back to the guest id "-1000" and also saves it
		// under "uid", so later reads get the guest value instead of null.
		if(userId==null){
			userId = "-1000";
			App.getInstence().getKeyValueDBService().put("uid", "-1000");
		}
		// Any negative id, the guest value -1000 included, hides the logout action because there
		// is no session to end.
		if(Integer.parseInt(userId)<0){
			mTvRight.setVisibility(View.GONE);
		}
		LogUtil.addLog(context, "page-about");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are matched by reference against the views found in onCreate; the share row has
		// no action.
		if (v == agreementLayout) {
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("url",
					"https://www.appmaker.example/app/agreement/agreement.html");
			startActivity(intent);
		} else if (v == shareLayout) {

		} else if (v == ideaLayout) {
			// uid is an inherited field; null or the guest id "-1000" counts as not logged in, so
			// the login dialog is shown instead of the feedback screen.
			if (uid == null ||  "-1000".equals(uid)) {
				// 没有登录弹出登录框
				App.getInstence().showLoginDialog(this);
			} else {
				startActivity(new Intent(AboutActivity.this,
						TicklingActivity.class));
			}
		} else if (v == logoutText) {
			final AlertDialog dialog = new AlertDialog.Builder(context)
					.create();
			dialog.show();
			// The custom layout is set on the window after show(), and the OK and cancel views are
			// then looked up in that same window.
			dialog.getWindow().setContentView(R.layout.dialog_back_btn);
			View preserve = dialog.getWindow().findViewById(
					R.id.tv_login_ok);
			preserve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// 请求
					showLoadDialog();
					// A new map is built for each request; post sends it to "logout", and the
					// reply arrives in parseData.
					params = new HashMap<String, String>();	
					params.put("uid",ChatSession.uid);
					params.put("safeToken",ChatSession.safeToken);
					post("logout", true, false, BaseResult.class);
				}
			});

			View cancel = dialog.getWindow().findViewById(
					R.id.tv_login_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
	}

	/**
	 * Handles the logout reply: the loading dialog shown before the request is hidden, App.stop()
	 * runs, and the login screen replaces this one.
	 */
	@Override
	public void parseData(String url, BaseResult result) {
		hideLoadDialog();
		super.parseData(url, result);
		App.getInstence().stop();
		
		Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
