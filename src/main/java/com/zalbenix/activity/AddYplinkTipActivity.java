/*
 * Hotspot settings tip screen whose only action is the OK button, which finishes the activity and
 * returns to whichever screen opened it.
 */
package com.zalbenix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;

public class AddYplinkTipActivity extends BaseActivity {
private Button okButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_add_yplink_tip);
		setTitle("热点设置");
		okButton=(Button) findViewById(R.id.ok_bt);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
