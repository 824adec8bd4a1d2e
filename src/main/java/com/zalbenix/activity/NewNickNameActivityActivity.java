/*
 * Shows the activity_new_nick_name layout and nothing else; it sets no listeners, reads no extras
 * and returns no result.
 */
package com.zalbenix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalbenix.R;

public class NewNickNameActivityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nick_name);
    }
}
