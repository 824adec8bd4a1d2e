/*
 * Confirms that a water bucket has been placed and then sends a request for the device. The user
 * must first toggle the bucket option, which restyles the confirm button. Only then does confirm
 * send the request with the token from the devToken extra. The result arrives in parseData or
 * parseError, and the outcome is posted on EventBus as a WaterDispenserEvent: 0 after success, 1
 * when the user backs out.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.receiver.WaterDispenserEvent;
import com.zalbenix.util.Const;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class WaterDispenserActivity extends TaskActivity {
    /**
     * Flipped by bucketJump; confirm sends the request only while this is true.
     */
    private boolean bucketPlaced = false;
    private String devToken;

    @Bind(R.id.water_dispenser_bucket_click)
    ImageView waterDispenserBucketClick;
    @Bind(R.id.water_dispenser_sure)
    Button waterDispenserSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_dispenser);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null)
            devToken = intent.getStringExtra("devToken");

    }

    @OnClick(R.id.water_dispenser_back)
    public void backJump() {
        EventBus.getDefault().post(new WaterDispenserEvent(1));
        finish();
    }

    @OnClick(R.id.water_dispenser_sure)
    public void sureJump() {
        if (bucketPlaced) {
            // params is a TaskActivity field, rebuilt here with only the device token before get
            // is called.
            params = new HashMap<>();
            params.put("deviceToken", devToken);
            get("machine/newWaterMachine", true, false, BaseResult.class);
        } else {
            Toast("您还没有安放水桶哦，请先安放，并点击“水桶已经安放”按钮");
        }
    }

    @OnClick(R.id.water_dispenser_bucket)
    public void bucketJump() {
        // Each tap flips bucketPlaced and switches the indicator image, button background and text
        // colour together; the button text is the same in both states.
        if (bucketPlaced) {
            bucketPlaced = false;
            waterDispenserBucketClick.setImageResource(R.drawable.water_dispenser_circle_noclick);
            waterDispenserSure.setBackgroundResource(R.drawable.water_dispenser_no_choose);
            waterDispenserSure.setText("确定");
            waterDispenserSure.setTextColor(getBaseContext().getResources().getColor(R.color.text_333333));
        } else {
            bucketPlaced = true;
            waterDispenserBucketClick.setImageResource(R.drawable.water_dispenser_circle_click);
            waterDispenserSure.setBackgroundResource(R.drawable.water_dispenser_choose);
            waterDispenserSure.setText("确定");
            waterDispenserSure.setTextColor(getBaseContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void parseData(String response, BaseResult result) {
        super.parseData(response, result);
        if (result.isResultSuccess()) {
            // Clears the waterDispenserNotResetTime preference before posting event 0 and closing.
            Const.getSharedPreferences(context).edit().putBoolean("waterDispenserNotResetTime", false).apply();
            EventBus.getDefault().post(new WaterDispenserEvent(0));
            finish();
        } else
            Toast("时间重置失败，请您重新尝试");
    }

    @Override
    protected void parseError(String code, BaseResult errorMsg) {
        super.parseError(code, errorMsg);
        // A failed request shows the same message as an unsuccessful result, and the screen stays
        // open so that confirm can be tried again.
        Toast("时间重置失败，请您重新尝试");
    }
}
