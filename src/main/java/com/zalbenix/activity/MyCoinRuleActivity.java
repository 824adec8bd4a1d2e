/*
 * Rules screen with no logic: it sets the title and inflates its static layout.
 */
package com.zalbenix.activity;

import android.os.Bundle;

import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;

public class MyCoinRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("优币规则");
		setMainContentView(R.layout.activity_mycoin_rule);
	}
}
