/*
 * Edits either a QQ number or a WeChat ID and returns the value to the caller. The "isQq" extra
 * picks the mode, the title, and whether the "qqNumber" or the "weixinNumber" extra fills the
 * field. A TextWatcher shows or hides the clear icon depending on whether the field has text. On
 * save, onClick puts the entered value under the mode's key in the result intent, sets RESULT_OK
 * and finishes.
 */
package com.zalbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.widget.ContainsEmojiEditText;

/**
 * 修改qq或者微信
 */
public class ChangeNumberActivity extends TaskActivity {
    private ContainsEmojiEditText numberEdit;
    private String weixinNumber;
    private String qqNumber;
    private ImageView clearButton;
    private CharSequence currentText;
    /**
     * Mode flags. After onCreate exactly one of isQq and isWeixin is true, because isWeixin is set
     * only when isQq is false.
     */
    private boolean isQq = false;
    private boolean isWeixin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_change_number);
        getRightView("保存").setOnClickListener(this);
        Intent intent = getIntent();
        qqNumber = intent.getStringExtra("qqNumber");
        weixinNumber = intent.getStringExtra("weixinNumber");
        isQq = intent.getBooleanExtra("isQq",false);
            if (!isQq) {
                setTitle("修改微信号");
                isWeixin = true;
            } else {
                setTitle("修改QQ号");
            }
        numberEdit = (ContainsEmojiEditText) findViewById(R.id.edit_number);
        clearButton = (ImageView) findViewById(R.id.iv_number_clear);
        if (!isQq) {
            setTitle("修改微信号");
            isWeixin = true;
            // The field is filled only from a non-empty value, so a missing or empty extra leaves
            // it blank.
            if (!TextUtils.isEmpty(weixinNumber)) {
                numberEdit.setText(weixinNumber);
            }
        } else {
            setTitle("修改QQ号");
            if (!TextUtils.isEmpty(qqNumber)) {
                numberEdit.setText(qqNumber);
            }
        }
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so that afterTextChanged can read it.
                currentText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "1" into an empty field shows the icon, and deleting back to
                // empty hides it. INVISIBLE keeps the icon's space in the layout.
                if (currentText != null && currentText.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (currentText == null || currentText.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                if (isQq) {
                    Intent intent = new Intent();
                    String number = numberEdit.getText().toString();
                    // Empty input still returns RESULT_OK, but without the extra, so the caller
                    // finds no key rather than an empty string.
                    if (!TextUtils.isEmpty(number)) {
                        intent.putExtra("qqNumber",number);
                    }
                    setResult(Activity.RESULT_OK,intent);
                    isQq = true;
                } else if (isWeixin) {
                    Intent intent = new Intent();
                    String number = numberEdit.getText().toString();
                    if (!TextUtils.isEmpty(number)) {
                        intent.putExtra("weixinNumber",number);
                    }
                    setResult(Activity.RESULT_OK,intent);
                    isWeixin = true;
                }
                // Runs after saving in either mode, closing the screen with the result just set.
                finish();
                break;
            case R.id.iv_number_clear:
                // Clearing the text fires the TextWatcher, which hides the clear icon.
                numberEdit.setText("");
                break;
        }
    }
}
