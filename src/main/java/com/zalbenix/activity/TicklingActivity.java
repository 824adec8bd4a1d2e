/*
 * Feedback screen: the user types a message and an optional phone number, and the right-hand
 * title-bar button posts both to the "feedback" action. A counter shows the text length against
 * 200, and the phone field is filled in from the stored profile. Submitting requires a logged-in
 * uid, non-empty content and either an empty or valid mobile number; parseData then shows a toast
 * for success or failure.
 */
package com.zalbenix.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.jkyssocial.manager.MyInfo;
import com.zalbenix.util.LogUtil;
import com.zalbenix.util.MyInfoPOJO;
import com.zalbenix.util.MyInfoUtil;
import com.zalbenix.util.Utils;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class TicklingActivity extends TaskActivity {

	private MyInfoPOJO myInfoPojo;
	private MyInfo myInfo;

	private EditText contentEdit;
	private EditText contactEdit;
	private TextView feedbackCountView;
	private int contentLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.fragment_main_tickling);
		setTitle("意见反馈");
		// The button's click goes to onClick, where the tv_right case starts the submission.
		getRightView("提交").setOnClickListener(this);

		initViews();
		LogUtil.addLog(context, "page-feedback");
	}

	private void initViews() {
		feedbackCountView = (TextView) findViewById(R.id.oponion_num);
		contentEdit = (EditText) findViewById(R.id.opinoin_content);
		contactEdit = (EditText) findViewById(R.id.opinoin_lianxi);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable editable) {
				contentLength = contentEdit.getText().length();
				// The counter shows "n/200", but no limit is applied here.
				feedbackCountView.setText(contentLength +"/200");
			}
		});

		myInfoPojo = new MyInfoUtil(context).getMyInfo();
		if (myInfoPojo != null) {
			myInfo = myInfoPojo.getMyinfo();
			if (myInfo != null) {
				String mobile = myInfo.getMobile();
				// The stored mobile number is filled in only when it is not empty and does not
				// start with "4".
				if (!TextUtils.isEmpty(mobile) && !mobile.startsWith("4")) {
					contactEdit.setText(mobile);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// TaskActivity's own click handling runs first.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_right:
				String uid = App.getInstence().getUid();
				// A missing uid or the "-1000" uid opens the login dialog instead of submitting.
				if (uid == null || "-1000".equals(uid)) {
					App.getInstence().showLoginDialog(this);
					return;
				}
				//检测反馈内容
				String strContent = contentEdit.getText().toString();
				if (TextUtils.isEmpty(strContent)) {
					Toast.makeText(this, "请输入您的意见", Toast.LENGTH_LONG).show();
					return;
				}
				submitFeedback(strContent);
				break;
		}
	}

	private void submitFeedback(String strContent) {
		//检测电话
		String strPhone = contactEdit.getText().toString().trim();
		// The phone number is optional; only a non-empty value must pass Utils.isCellphone.
		if (!TextUtils.isEmpty(strPhone) && !Utils.isCellphone(strPhone)){
			Toast("手机号码输入错误。");
			return;
		}
		showLoadDialog();
		params = new HashMap<>();
		params.put("content", strContent);
		params.put("userContact", strPhone);

		// Posts the feedback action with the content and contact in params; the reply comes back
		// through parseData.
		post("feedback", true, false, BaseResult.class);
	}

	@Override
	public void parseData(String action, BaseResult entity) {
		super.parseData(action, entity);
		// entity.isResultSuccess picks the thanks toast or the retry toast after TaskActivity's
		// own handling.
		if (entity.isResultSuccess()) {
			Toast("谢谢您的提议,我们将不断努力改进！");
		} else {
			Toast("提交失败,请重试");
		}
	}
	
}
