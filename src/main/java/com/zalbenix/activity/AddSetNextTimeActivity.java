package com.zalbenix.activity;

import android.os.Bundle;

import com.zalbenix.R;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.widget.deviceSetTime.NumberPicker;

/**
 * 创建隔日定时
 */
public class AddSetNextTimeActivity extends TaskActivity {
	/**
	 * Pickers for a timer that repeats every N days. Only upper bounds are configured here: 365
	 * days, 23 hours and 59 minutes.
	 */
	NumberPicker dayPicker,hourPicker,minutePicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_add_set_next_time);
		setTitle("添加隔日定时");
		getRightView("保存").setOnClickListener(this);
		dayPicker=(NumberPicker)findViewById(R.id.day_picker);
		hourPicker=(NumberPicker)findViewById(R.id.hour_picker);
		minutePicker=(NumberPicker)findViewById(R.id.miller_picker);
		dayPicker.setMaxValue(365);
		hourPicker.setMaxValue(23);
		minutePicker.setMaxValue(59);
		
	}

}
