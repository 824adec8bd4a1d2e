/*
 * Landing screen for advertising-machine users. onCreate reads the "advIdentity" extra.
 * applyIdentity uses that code to do one of three things: show the single button that matches the
 * role, keep the layout's default buttons, or close the screen when the code is unknown. jump
 * sends each button to its own screen: the map screen, the installation screen, or a device web
 * page.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbenix.R;
import com.zalbenix.advertiser.AdsBaiduMapActivity;
import com.zalbenix.advertiser.InstallationActivity;
import com.zalbenix.base.BaseActivity;
import com.zalbenix.device.DeviceWebViewActivity;

/**
 * 广告机用户界面
 */
public class AdvertiserActivity extends BaseActivity {
    @Bind(R.id.btn_repair)
    Button btnRepair;
    @Bind(R.id.btn_advertiser)
    Button btnAdvertiser;
    @Bind(R.id.btn_device)
    Button btnDevice;
    /**
     * Role code taken from the intent. It is null when the extra is absent, which falls into the
     * unknown branch of applyIdentity.
     */
    private String identity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_advertiser);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            identity = intent.getStringExtra("advIdentity");
        }
        getImgBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after ButterKnife.bind because applyIdentity changes the visibility of the bound
        // buttons.
        applyIdentity();
    }

    @OnClick({R.id.btn_repair, R.id.btn_advertiser, R.id.btn_device})
    public void jump(View view) {
        Intent intent;
        if (view.getId() == R.id.btn_advertiser) {
            intent = new Intent(AdvertiserActivity.this, AdsBaiduMapActivity.class);
        } else if (view.getId() == R.id.btn_repair) {
            intent = new Intent(AdvertiserActivity.this, InstallationActivity.class);
        } else {
            intent = new Intent(AdvertiserActivity.this, DeviceWebViewActivity.class);
            intent.putExtra("title", "广告机_广告机");
            intent.putExtra("href", "/resource/page/adMachine/index.html");
        }
        startActivity(intent);
    }

    public void applyIdentity() {
        setTitle("广告机用户");
        // Example: "2" hides the advertiser and device buttons and leaves only the repair button
        // visible.
        if ("1".equals(identity)) {//广告主
            btnRepair.setVisibility(View.GONE);
            btnDevice.setVisibility(View.GONE);
            btnAdvertiser.setVisibility(View.VISIBLE);
        } else if ("2".equals(identity)) {//维修人员
            btnAdvertiser.setVisibility(View.GONE);
            btnDevice.setVisibility(View.GONE);
            btnRepair.setVisibility(View.VISIBLE);
        } else if ("3".equals(identity)) {//按钮保持布局默认状态
        } else if ("5".equals(identity)) {
            btnRepair.setVisibility(View.GONE);
            btnAdvertiser.setVisibility(View.GONE);
            btnDevice.setVisibility(View.VISIBLE);
        } else {
            // Any other code, including null, shows a toast and closes this screen straight away.
            Toast("请先获取对应身份");
            finish();
        }
    }
}
