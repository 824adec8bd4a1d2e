/*
 * Confirmation screen for sharing a device with one looked-up user. It shows the avatar and name
 * passed in the intent, and its confirm button posts shareToFriend with the device id and the
 * friend id. A reply with code 2000 shows a success toast and finishes the screen, returning to
 * the share screen; any other reply leaves it open.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.util.GlideUtils;

import java.util.HashMap;

public class ShowShareFriendActivity extends TaskActivity {
    private RoundedImageView avatarView;
    private TextView nameView;
    Button confirmButton;
    int deviceId;
    int friendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_show_share_friend);
        setTitle("账号搜索");

        avatarView = (RoundedImageView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        confirmButton = (Button) findViewById(R.id.confirm_btn);

        Intent intent = getIntent();
        // If the extras are missing, the device id falls back to 1 and the friend id to 0, and
        // those values are what gets sent.
        deviceId = intent.getIntExtra("deviceid", 1);
        friendId = intent.getIntExtra("friendId", 0);
        String avatr = intent.getStringExtra("avatar");
        String name = intent.getStringExtra("name");

        // The avatar path is appended to the static image host, and R.drawable.social_avatar is
        // handed to GlideUtils with it.
        GlideUtils.loadImageViewLoding(context, "http://static.device-share.example/" + avatr, avatarView, R.drawable.social_avatar);
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
        params = new HashMap<>();
        params.put("friendids", "" + friendId);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The params map is rebuilt on each tap, so every request carries both ids
                // whatever was done with the map before.
                params = new HashMap<>();
                params.put("deviceid", "" + deviceId);
                params.put("friendids", "" + friendId);
                post("shareToFriend", true, false, BaseResult.class);
            }
        });
    }

    @Override
    public void parseData(String urlString, BaseResult baseResult) {
        super.parseData(urlString, baseResult);
        if (urlString.equals("shareToFriend")) {
            if (baseResult.getCode() == 2000) {
                Toast("分享成功");
                finish();
            }
        }
    }
}
