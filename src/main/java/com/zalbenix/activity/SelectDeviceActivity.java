/*
 * Lets the user pick one of two kinds of device to add, opening either AddDeviceActivity or
 * AddYplinkActivity. A work order id that arrives in the "id" extra is passed on to
 * AddDeviceActivity only, and only while WorkOrderConstantUtils.workOrder is true.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalbenix.R;
import com.zalbenix.base.BaseActivity;
import com.zalbenix.util.WorkOrderConstantUtils;

/**
 * 选择具体设备界面
 */
public class SelectDeviceActivity extends BaseActivity {
    private LinearLayout addDeviceLayout;
    private LinearLayout addYplinkLayout;
    private String workOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_select_device);
        setTitle("添加设备");

        Intent intent = getIntent();
        // With no intent the id stays null, so the extra passed on can be null.
        if (intent != null) {
            workOrderId = intent.getStringExtra("id");
        }
        addDeviceLayout = (LinearLayout) findViewById(R.id.layout1);
        addYplinkLayout = (LinearLayout) findViewById(R.id.layout2);

        addDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddDeviceActivity.class);
                // The flag is read when the user taps, not when the screen is created, so its
                // value at tap time decides whether the id is passed on.
                if (WorkOrderConstantUtils.workOrder) {//工单分配绑定
                    intent.putExtra("id", workOrderId);
                }
                startActivity(intent);
            }
        });

        addYplinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddYplinkActivity.class));
            }
        });
    }
}
