/*
 * Screen for entering a new mobile number. initViews wires a text watcher that toggles the clear
 * icon, plus click listeners; initData reads the intent extras "isBandWinxin", "number" and
 * "which" and chooses the title. The verify button checks that the number is non-empty, passes
 * Utils.isCellphone and differs from the old number. Only then does it start
 * InputVerifyCodeActivity for a result with Const.MODIFYMOBILE. When that activity returns
 * MODIFYMOBILE, the result is passed up to the caller. If the caller was "DeviceWebViewActivity",
 * a PassStringEvent with the new number is also posted, and then the activity finishes.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;
import com.zalbenix.receiver.PassStringEvent;
import com.zalbenix.util.Const;
import com.zalbenix.util.Utils;

import de.greenrobot.event.EventBus;

public class NewChangeMobileActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private Button verifyButton;
	private EditText phoneEdit;
	private ImageView clearIcon;
	private TextView tipText;
	private String title;
	private String newPhone;
	private boolean isBindWeixin = false;
	private String source;
	/**
	 * Set in onTextChanged. TextWatcher calls onTextChanged before afterTextChanged, so
	 * afterTextChanged always sees the current text.
	 */
	private CharSequence inputText;
	private String oldNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改号码");
		setMainContentView(R.layout.activity_new_change_mobile);

		initViews();
		initData();
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		verifyButton = (Button) findViewById(R.id.btn_get_verify_code);
		clearIcon = (ImageView) findViewById(R.id.iv_clear);
		tipText = (TextView) findViewById(R.id.tv_text);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputText = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The icon shows for any text and becomes INVISIBLE when empty, keeping its layout
				// space.
				if (inputText.length() > 0) {
					clearIcon.setVisibility(View.VISIBLE);
				}
				if (inputText.length() == 0) {
					clearIcon.setVisibility(View.INVISIBLE);
				}
			}
		});

		verifyButton.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		isBindWeixin = intent.getBooleanExtra("isBandWinxin", false);
		oldNumber = intent.getStringExtra("number");
		source = intent.getStringExtra("which");
		// An old number containing "绑定" selects the binding title. The chosen title is also passed
		// on to the verify screen.
		if (!TextUtils.isEmpty(oldNumber) && oldNumber.contains("绑定")) {
			title = "手机号绑定";
		} else {
			title = "修改手机号";
		}
		setTitle(title);
		String threeOpenId = App.getInstence().getKeyValueDBService().getValue("wx_openid");
		String threeNickName = App.getInstence().getKeyValueDBService().getValue("wx_nickname");
		// Either stored WeChat value being non-null hides the tip text.
		if (threeOpenId != null || threeNickName != null) {
			tipText.setVisibility(View.GONE);
		}


	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.img_back:
				onBackPressed();
				break;
			case R.id.iv_clear:
				phoneEdit.setText("");
				break;
			case R.id.btn_get_verify_code:
				// Trimmed before checking, so a value of only spaces counts as empty.
				newPhone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(newPhone)) {
					Toast("手机号码不能为空");

				} else if (!Utils.isCellphone(newPhone)) {
					Toast("手机号码输入格式不正确");

				} else if (newPhone.equals(oldNumber)) {
					Toast("手机号相同，请重新输入");

				} else {
					hideKeyBoard();
					Intent intent = new Intent(this, InputVerifyCodeActivity.class);
					intent.putExtra("phone", newPhone);
					intent.putExtra("title", title);
					intent.putExtra("isChangeMobile", true);
					// The same constant serves as request code here and as the expected result
					// code in onActivityResult.
					startActivityForResult(intent, Const.MODIFYMOBILE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked. The data intent is forwarded unchanged to this activity's
		// caller.
		if (resultCode == Const.MODIFYMOBILE) {
			setResult(Const.MODIFYMOBILE, data);
			// source comes from the "which" extra.
			if (source.equals("DeviceWebViewActivity")) {
				EventBus.getDefault().post(new PassStringEvent("NewChangeMobileActivity", "DeviceWebViewActivity", "xiuGaiMobile", newPhone));
			}
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the keyboard and returns false, so the touch still reaches other handlers.
		hideKeyBoard();
		return false;
	}
}
