/*
 * Lets the device owner share a device in three ways: by looking up a friend's mobile number,
 * through the QR code screen, or through ShareDevicesActivity. Each onResume fetches the device's
 * bound users; parseData stores that reply as deviceInfo and shows how many others the device is
 * shared with. Both QR entry points refuse to open until deviceInfo is filled. A mobile lookup
 * that finds a user opens ShowShareFriendActivity with that user's details, and an empty result
 * shows an error dialog. A tip link toggles a guidance overlay, inflated from a ViewStub on first
 * use, whose dismissal can lead into the QR screen.
 */
package com.zalbenix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.task.MyInfoList;
import com.zalbenix.device.ShareDevicesActivity;
import com.zalbenix.httpmanager.responsedata.DevManagerPOJO;
import com.zalbenix.httpmanager.responsedata.GetInfoPOJO;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.util.DensityUtils;

import java.util.HashMap;

/**
 * 设备分享界面
 */
public class ShareMyDevicesActivity extends TaskActivity implements View.OnClickListener {
    private TextView shareCodeView;
    private Button confirmButton;
    private TextView sharedCountView;
    private EditText numberInput;
    private TextView otherShareView;
    private int deviceId;
    private String deviceToken;
    /**
     * Number of other users the device is shared with; the owner's own entry in the server's list
     * is subtracted.
     */
    private int sharedCount;
    /**
     * Null until the first successful getDeviceBandUser reply. The QR entry points check it before
     * opening, and it is passed whole as a Serializable extra.
     */
    private DevManagerPOJO deviceInfo;
    /**
     * Records whether the guidance overlay is visible, so the tip link can toggle it.
     */
    private boolean guidanceShown = false;
    RelativeLayout guidanceLayout;
    private ViewStub guidanceStub;
    private TextView guideTipsView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainContentView(R.layout.activity_share_my_devices);
        setTitle("设备分享");
        // The title bar's right-hand action goes through the same onClick handler as the confirm
        // button.
        getRightView("确定").setOnClickListener(this);
        Intent intent = getIntent();
        // Falls back to 1 when no "deviceid" extra is given.
        deviceId = intent.getIntExtra("deviceid", 1);
        deviceToken = intent.getStringExtra("deviceToken");

        bindViews();//建立衔联系

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here keeps the shared count current after the user returns from the QR or
        // friend screens, where users may have been added or unbound.
        loadBandUsers();
    }

    private void loadBandUsers() {
        params = new HashMap<>();
        params.put("devicetoken", deviceToken);
        get("getDeviceBandUser", false, false, DevManagerPOJO.class);
    }

    public void bindViews() {
        numberInput = (EditText) findViewById(R.id.input_number);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        sharedCountView = (TextView) findViewById(R.id.tv_shared_number);
        shareCodeView = (TextView) findViewById(R.id.share_code);
        otherShareView = (TextView) findViewById(R.id.set_other_share);
        guideTipsView = (TextView) findViewById(R.id.guide_tips);
        guidanceStub = (ViewStub) findViewById(R.id.share_guidance);


        guideTipsView.setOnClickListener(this);
        sharedCountView.setOnClickListener(this);
        shareCodeView.setOnClickListener(this);
        otherShareView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title-bar action and the confirm button run the same mobile lookup, and its
            // reply reaches parseData as "getFriendinfoByMobile". The only check is for empty
            // input; the text is sent as typed.
            case R.id.tv_right:
            case R.id.confirm_btn://确定
                String pN = numberInput.getText().toString();
                if (TextUtils.isEmpty(pN)) {
                    Toast("请输入分享对象的手机号码");
                } else {
                    params = new HashMap<>();
                    params.put("mobile", pN);
                    get("getFriendinfoByMobile", true, false, GetInfoPOJO.class);
                }
                break;
            case R.id.share_code://二维码
                // deviceInfo is filled only by the bound-user reply, so a tap before that reply
                // arrives, or after it fails, just shows a toast.
                if (deviceInfo == null) {
                    Toast("设备绑定信息获取失败，无法生成二维码");
                    break;
                } else {
                    Intent intent = new Intent(ShareMyDevicesActivity.this, RqCodeShareDevicesActivity.class);
                    intent.putExtra("deviceToken", deviceToken);
                    intent.putExtra("uid", uid);
                    intent.putExtra("deviceid", deviceId);
                    // The whole POJO goes as a Serializable extra, and the QR screen casts it back
                    // from getSerializableExtra.
                    intent.putExtra("DevManagerPOJO", deviceInfo);
                    startActivity(intent);
                }
                break;
            case R.id.set_other_share://分享给设备管理员
                Intent otherIntent = new Intent(ShareMyDevicesActivity.this, ShareDevicesActivity.class);
                otherIntent.putExtra("deviceid", deviceId);
                startActivity(otherIntent);
                break;
            case R.id.guide_tips:
                // A ViewStub can be inflated only once, so the resulting layout is kept in
                // guidanceLayout and reused on later taps.
                if (guidanceLayout == null) {
                    guidanceStub = (ViewStub) findViewById(R.id.share_guidance);
                    guidanceLayout = (RelativeLayout) guidanceStub.inflate();
                }
                // Each tap flips between showing and hiding the overlay; tapping the overlay
                // itself also clears guidanceShown.
                if (!guidanceShown) {
                    guidanceShown = true;
                    showGuidance(guidanceLayout, true);
                } else {
                    guidanceShown = false;
                    hideGuidance(guidanceLayout, true);
                }
            default:
                break;
        }
    }

    @Override
    public void parseData(String urlString, BaseResult baseResult) {
        super.parseData(urlString, baseResult);
        if (urlString.equals("getFriendinfoByMobile")) {
            GetInfoPOJO pojo = (GetInfoPOJO) baseResult;
            // Only the first match is used. The display name is the nickname if there is one,
            // otherwise the name, otherwise an empty string.
            if (pojo != null && pojo.getMyinfoList() != null && pojo.getMyinfoList().size() > 0) {
                Intent intent = new Intent(ShareMyDevicesActivity.this, ShowShareFriendActivity.class);
                MyInfoList info = (MyInfoList) pojo.getMyinfoList().get(0);
                intent.putExtra("avatar", info.getAvatar());
                if (!TextUtils.isEmpty(info.getNickname())) {
                    intent.putExtra("name", info.getNickname());
                } else if (!TextUtils.isEmpty(info.getName())) {
                    intent.putExtra("name", info.getName());
                } else {
                    intent.putExtra("name", "");
                }
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("deviceToken", deviceToken);
                // The looked-up uid becomes the friendId extra that ShowShareFriendActivity sends
                // with its share request.
                intent.putExtra("friendId", info.getUid());
                startActivity(intent);
            } else {
                // 提示用户
                final AlertDialog anDialog = new AlertDialog.Builder(this).create();
                // show() comes first because the AlertDialog builds its own layout when it is
                // created; replacing the window content after that keeps the custom error view,
                // whose iv_cancle view closes it.
                anDialog.show();
                anDialog.getWindow().setContentView(R.layout.dialog_show_search_error);
                anDialog.getWindow().findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        anDialog.dismiss();
                    }
                });
            }

        } else if (urlString.equals("getDeviceBandUser")) {
            DevManagerPOJO pojo = (DevManagerPOJO) baseResult;
            if (pojo.getCode() == 2000 && pojo != null) {
                deviceInfo = pojo;
                // A list of three entries shows "shared with 2"; an empty list shows 0 instead of
                // -1.
                int num = pojo.getBandUserList().size();
                if (num != 0) {
                    sharedCount = num - 1;//分享数减去自己
                } else {
                    sharedCount = 0;
                }
                sharedCountView.setText("已经分享给" + sharedCount + "人");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示新手引导
     */
    private void showGuidance(final View guidance, boolean animated) {
        // Shows the overlay with the guide image. Tapping the overlay hides it and, unless the
        // setting stored for this screen is 2, opens a follow-up dialog. In that dialog, next_tips
        // opens the QR screen and scan_tips stores 2, so the dialog does not come back.
        guidance.setVisibility(View.VISIBLE);
        final ImageView shower = (ImageView) guidance.findViewById(R.id.image_shower);
        shower.setPadding(0, 0, DensityUtils.dipTopx(getContext(), 15), 0);
        shower.setImageResource(R.drawable.yindao);
        guidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guidance.setVisibility(View.GONE);
                guidanceShown = false;
                // The setting key is this activity's class name, so the choice is kept per screen,
                // and 0 is passed as the fallback when nothing has been stored.
                if (UserInfoCache.getSettingInt(
                        ShareMyDevicesActivity.this, ShareMyDevicesActivity.this.getClass().getName(), 0) != 2) {
                    final AlertDialog anDialog = new AlertDialog.Builder(ShareMyDevicesActivity.this).create();
                    anDialog.show();
                    anDialog.getWindow().setContentView(R.layout.dialog_share_next_tip);
                    anDialog.getWindow().findViewById(R.id.next_tips).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            anDialog.dismiss();
                            // Same guard as the share_code button: without bound-user info the QR
                            // screen is not opened.
                            if (deviceInfo == null) {
                                Toast("设备绑定信息获取失败，无法生成二维码");
                                return;
                            }
                            Intent intent = new Intent(ShareMyDevicesActivity.this, RqCodeShareDevicesActivity.class);
                            intent.putExtra("deviceToken", deviceToken);
                            intent.putExtra("uid", uid);
                            intent.putExtra("deviceid", deviceId);
                            intent.putExtra("DevManagerPOJO", deviceInfo);
                            startActivity(intent);
                        }
                    });
                    anDialog.getWindow().findViewById(R.id.scan_tips).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoCache.putSettingInt(ShareMyDevicesActivity.this, ShareMyDevicesActivity.this.getClass().getName(), 2);
                            anDialog.dismiss();
                        }
                    });
                    // Once the follow-up dialog is up, the image's padding moves to left and top
                    // insets, replacing the right inset set when the overlay opened.
                    shower.setPadding(DensityUtils.dipTopx(ShareMyDevicesActivity.this.getContext(), 10),
                            DensityUtils.dipTopx(ShareMyDevicesActivity.this.getContext(), 7), 0, 0);
                }
                guidance.setVisibility(View.GONE);

            }
        });
    }

    private void hideGuidance(View guidance, boolean animated) {
        guidance.setVisibility(View.GONE);
    }
}
