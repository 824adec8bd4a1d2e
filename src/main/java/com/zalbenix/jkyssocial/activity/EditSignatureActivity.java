/*
 * Lets the user edit a signature that is prefilled from the intent, then sends the trimmed text to
 * the server. On status 0 it posts ChangeUserInfoEvent, sets the text as the result and closes.
 * Any other status shows a failure toast and keeps the screen open for another try.
 */
package com.zalbenix.jkyssocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalbenix.R;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.event.ChangeUserInfoEvent;

import de.greenrobot.event.EventBus;

/**
 * Edits the user's signature (extra "signature"), saves it on the server and returns it under
 * "signature".
 */
public class EditSignatureActivity extends SocialBaseActivity {
    private EditText signatureInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_edit_signature);
        setTitleText("个性签名");
        signatureInput = (EditText) findViewById(R.id.signature);
        String signature = getIntent().getStringExtra("signature");
        if (signature != null) {
            signatureInput.setText(signature);
            // Puts the cursor after the prefilled text; a 5-character signature, for example, puts
            // it at index 5.
            signatureInput.setSelection(signature.length());
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before sending, and an empty string is not rejected here.
                save(signatureInput.getText().toString().trim());
            }
        });
    }

    private void save(final String signature) {
        ApiClient.updateSignature(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int requestCode, int status, Object data) {
                if (status == 0) {
                    EventBus.getDefault().post(new ChangeUserInfoEvent());
                    // Returns the same trimmed text that was sent, so the caller can show it
                    // without another request.
                    setResult(RESULT_OK, new Intent().putExtra("signature", signature));
                    finish();
                } else {
                    Toast.makeText(EditSignatureActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1, this, signature);
    }
}
