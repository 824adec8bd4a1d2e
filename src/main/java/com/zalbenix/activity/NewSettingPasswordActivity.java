/*
 * Password-change screen with two masked inputs, each with an eye icon that toggles visibility.
 * The commit button stays gray and unclickable until the second input holds at least 4 characters.
 * On commit, both inputs go through Utils.isPassword, then checks for emptiness, a 6 to 20 length
 * and equality; only then does it post modify-password with newPassword. parseData closes the
 * loading dialog, then finishes the screen on success or shows a failure toast.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.util.Utils;
import com.zalbenix.util.ViewUtil;

import java.util.HashMap;

public class NewSettingPasswordActivity extends TaskActivity implements
        View.OnClickListener, View.OnKeyListener {

    private Button commitButton;

    private EditText password1, password2;

    private ImageView eye1, eye2;
    /**
     * 0 means masked, which is the default, and 1 means shown as plain text; each eye click flips
     * the value.
     */
    private int eyeState1, eyeState2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_new_setting_password);
        setTitle("修改密码");
        initViews();
    }

    private void initViews() {
        password1 = (EditText) findViewById(R.id.password_input1);
        password2 = (EditText) findViewById(R.id.password_input2);
        commitButton = (Button) findViewById(R.id.password_commit);
        eye1 = (ImageView) findViewById(R.id.eye1);
        eye2 = (ImageView) findViewById(R.id.eye2);
        password1.setOnKeyListener(this);
        password2.setOnKeyListener(this);
        commitButton.setOnClickListener(this);
        eye1.setOnClickListener(this);
        eye2.setOnClickListener(this);

        // Only password2 drives the button state; password1 is checked only on commit.
        bindButtonToInput(commitButton,password2);
    }

    /**
     * Starts the button disabled and gray, then re-checks after every edit of input. Fewer than 4
     * characters, such as abc, keep it disabled; abcd turns it blue and clickable.
     */
    public void bindButtonToInput(final Button button, final EditText input) {
        button.setClickable(false);
        button.setBackgroundResource(R.drawable.corner_gray_20_hollow);
        button.setTextColor(getResources().getColor(R.color.text_999999));

        input.addTextChangedListener(new TextWatcher() {
            // Holds the latest CharSequence from beforeTextChanged and onTextChanged for
            // afterTextChanged to measure.
            CharSequence currentText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                currentText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                currentText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == currentText || currentText.length() < 4) {
                    button.setClickable(false);
                    button.setBackgroundResource(R.drawable.corner_gray_20_hollow);
                    button.setTextColor(getResources().getColor(R.color.text_999999));
                } else {
                    button.setClickable(true);
                    button.setBackgroundResource(R.drawable.corner_blue_20_solid);
                    button.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.password_commit:
                String p1 = password1.getText().toString().trim();
                String p2 = password2.getText().toString().trim();
                // Checks run in order and the first failure shows its toast. For example, abc123
                // and abc124, if isPassword accepts both, pass the length check and fail the
                // equality check.
                if (Utils.isPassword(p1) && Utils.isPassword(p2)) {

                    if (!TextUtils.isEmpty(p1) && !TextUtils.isEmpty(p2)) {
                        if (p1.length() >= 6 && p2.length() >= 6 && p1.length() <= 20 && p2.length() <= 20) {
                            if (p1.equals(p2)) {
                                showLoadDialog();
                                params = new HashMap<>();
                                // The second input is sent; the equality check above makes it the
                                // same as the first.
                                params.put("newPassword", p2);
                                post("modify-password", true, false, BaseResult.class);
                            } else {
                                Toast("两次输入的密码不一致");
                            }
                        } else {
                            Toast("密码长度不正确，请重新输入");
                        }
                    } else {
                        Toast("密码不能为空");
                    }


                } else {
                    Toast("密码由6-20位数字或字母组成");
                    // Returning here skips hideKeyBoard at the end of onClick, unlike the other
                    // failures.
                    return;
                }
                break;
            case R.id.eye1:
                if (eyeState1 == 0) {
                    password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eye1.setImageResource(R.drawable.eye);
                    eyeState1 = 1;
                    // Moves the caret back to the end of the text after the transformation change.
                    password1.setSelection(password1.getText().length());
                } else {
                    password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eye1.setImageResource(R.drawable.eye_no);
                    eyeState1 = 0;
                    password1.setSelection(password1.getText().length());
                }
                break;
            case R.id.eye2:
                if (eyeState2 == 0) {
                    password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eye2.setImageResource(R.drawable.eye);
                    eyeState2=1;
                    password2.setSelection(password2.getText().length());
                } else {
                    password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eye2.setImageResource(R.drawable.eye_no);
                    eyeState2=0;
                    password2.setSelection(password2.getText().length());
                }
                break;
        }
        if (intent != null)
            startActivity(intent);
        // Runs for every click except the isPassword failure.
        this.hideKeyBoard();

    }



    @Override
    public void parseData(String tag, BaseResult data) {
        // A null result only hides the dialog: no toast is shown and the screen stays open.
        super.parseData(tag, data);
        hideLoadDialog();
        if (data != null) {
            if (data.isResultSuccess()) {
                Toast("修改密码成功");
               this.finish();
            } else {
                Toast("修改密码失败");
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.password_input1:
                if (ViewUtil.deleteKey(keyCode, password1))
                    return true;
                break;
            case R.id.password_input2:
                if (ViewUtil.deleteKey(keyCode, password2))
                    return true;
                break;
        }
        return false;
    }

}
