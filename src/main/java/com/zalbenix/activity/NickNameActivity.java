/*
 * Edits one text value, a nickname or, when the launching intent's "name" extra equals "name", a
 * real name, and hands it back to the caller. onCreate fills the field from the "nickname" extra,
 * or from "tvname" when that is absent, and then picks the mode. A text watcher shows or hides the
 * clear icon as the field fills or empties. The confirm click returns the raw, untrimmed text with
 * RESULT_OK under "nickName" or "Name", depending on the mode.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;
import com.zalbenix.widget.ContainsEmojiEditText;

/**
 * 昵称和姓名界面
 */
public class NickNameActivity extends BaseActivity implements View.OnClickListener{
    private ContainsEmojiEditText nicknameEdit;
    private ImageView clearButton;
    private CharSequence currentText;
    private String trimmedText;
    /**
     * Only onCreate changes these flags, and it always sets them as opposites, so exactly one
     * result branch runs on confirm.
     */
    private boolean isNickMode=true;
    private boolean isNameMode=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainContentView(R.layout.activity_nickname);
        setTitle("昵称");
        getRightView("确认").setOnClickListener(this);
        nicknameEdit = (ContainsEmojiEditText) findViewById(R.id.edt_nickname);
        clearButton = (ImageView) findViewById(R.id.iv_nickname_clear);
        clearButton.setOnClickListener(this);

        String nickname = getIntent().getStringExtra("nickname");
        String tvname = getIntent().getStringExtra("tvname");

        if(nickname!=null){
            nicknameEdit.setText(nickname);
        }else{
            nicknameEdit.setText(tvname);
        }
        // The watcher is attached after the initial setText, so pre-filled text does not trigger
        // it, and the clear icon keeps its layout visibility until the first edit.
        nicknameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Stores the new text so that afterTextChanged can decide whether the clear icon
                // should show.
                currentText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (currentText != null && currentText.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }

                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field
                // does not shift as it empties and refills.
                if (currentText == null || currentText.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                trimmedText = nicknameEdit.getText().toString().trim();
            }
        });


        try {
            // When the "name" extra is absent, getStringExtra returns null and equals throws. The
            // empty catch then leaves the default nickname mode in place.
            if ( getIntent().getStringExtra("name").equals("name")) {
                setTitle("姓名");
                isNameMode=true;
                isNickMode=false;
            }
        }catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {

            case R.id.tv_right:
                if (isNickMode) {
                    intent = new Intent();
                    intent.putExtra("nickName", nicknameEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    isNickMode=true;
                }

                if (isNameMode) {
                    intent = new Intent();
                    intent.putExtra("Name", nicknameEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    isNameMode=true;
                }
                finish();
                break;

            case R.id.iv_nickname_clear:
                // Setting empty text fires the watcher, which then hides the clear icon.
                nicknameEdit.setText("");
                break;

            default:
                break;
        }
    }

}
