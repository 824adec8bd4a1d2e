/*
 * Single-choice device picker in which a selector view acts as a checkbox whose state is kept in
 * selected. The OK button opens AddUnDeviceActivity with type 99 only while that state is true,
 * and shows a toast otherwise. Tapping either the selector or the row around it flips the state
 * through toggleSelector.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;

/**
 * 选择设备界面
 */
public class SelectNoDeviceActivity extends BaseActivity {
    private View selectorView;
    private TextView okView;
    /**
     * Starts true, so OK works before any tap. toggleSelector sets the background only after the
     * first tap, so the initial look comes from the layout.
     */
    private boolean selected = true;
    private LinearLayout layout1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_select_no_device);
        setTitle("添加设备");

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        selectorView = findViewById(R.id.view_selector);
        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected) {
                    Intent intent = new Intent(context, AddUnDeviceActivity.class);
                    intent.putExtra("type", 99);
                    startActivity(intent);
                } else {
                    Toast("请选择一种设备");
                }
            }
        });

        selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelector();
            }
        });

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelector();
            }
        });

    }


    /**
     * Keeps the drawable and the flag in step: selected shows R.drawable.selector and unselected
     * shows unselector, so two taps bring the screen back to where it started.
     */
    private void toggleSelector() {
        if (selected) {
            selectorView.setBackgroundResource(R.drawable.unselector);
            selected = false;
        } else {
            selectorView.setBackgroundResource(R.drawable.selector);
            selected = true;
        }
    }
}
