/*
 * Shows a QR code that encodes a share link built from the device token in the launching intent,
 * and lists the other users already bound to that device, each with a delete control. onCreate
 * reads the intent extras, sets the code's pixel size and draws it once. onResume calls
 * loadBandUsers; the getDeviceBandUser reply arrives in parseData and is drawn by showBandUsers.
 * Tapping a user's delete icon posts an unbind request straight to the request queue. On success
 * it broadcasts RefreshEvent(3) and reloads the list, so the rows follow the server's state.
 */
package com.zalbenix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.httpmanager.request.JsonPostRequest;
import com.zalbenix.httpmanager.responsedata.BandUserInfoList;
import com.zalbenix.httpmanager.responsedata.DevManagerPOJO;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.util.DensityUtils;
import com.zalbenix.util.ImageManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * 二维码界面
 */
public class RqCodeShareDevicesActivity extends TaskActivity {
    private LinearLayout friendsLayout;
    private LinearLayout tipsLayout;
    private ImageView qrImage;
    private List<BandUserInfoList> userList;
    private int deviceId;
    private String deviceToken;
    /**
     * Starting sizes only: onCreate replaces both with the result of DensityUtils.dipTopx for 200,
     * and generateQrCode reads them afterwards, so the conversion must come before the code is
     * drawn.
     */
    private int qrWidth = 200;
    private int qrHeight = 200;
    private List<BandUserInfoList> bandUserList;

    /**
     * Endpoint for unbinding one user from the device; it is called directly through a
     * JsonPostRequest rather than through the base activity's get/post helpers.
     */
    final String removeDeviceUrl = "https://www.device-share.example:32086/device-api/api/app/removeDevice";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainContentView(R.layout.qrcode_share_devices);
        setTitle("二维码");

        Intent intent = getIntent();

        DevManagerPOJO info = (DevManagerPOJO) intent.getSerializableExtra("DevManagerPOJO");
        deviceToken = intent.getStringExtra("deviceToken");
        // Falls back to 1 when the launching intent carries no "deviceid" extra.
        deviceId = intent.getIntExtra("deviceid", 1);

        // This complete link, with the token included, is the text encoded into the QR code below.
        String url = "https://www.device-share.example/app/deviceShare.html?token=" + deviceToken;
        userList = new ArrayList<BandUserInfoList>();

        qrWidth = DensityUtils.dipTopx(context, 200);
        qrHeight = DensityUtils.dipTopx(context, 200);
        bandUserList = new ArrayList<>();

        friendsLayout = (LinearLayout) findViewById(R.id.friends_bunds);
        qrImage = (ImageView) findViewById(R.id.iv_zxing_pic);
        tipsLayout = (LinearLayout) findViewById(R.id.tips);
        generateQrCode(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than onCreate refreshes the bound-user list each time the
        // screen comes back to the front.
        loadBandUsers();
    }

    /**
     * 遍历出分享到的人
     */
    private void showBandUsers(List<BandUserInfoList> bandUsers) {
        // The list size picks one of three cases. Exactly one entry shows the tips panel and hides
        // the list. Any other size clears the list and rebuilds it, skipping the entry whose id
        // equals uid. Exactly five entries gets the same rebuild followed by the share-limit
        // toast.
        if (bandUsers.size() == 5) {
            friendsLayout.removeAllViews();
            for (int i = 0; i < bandUsers.size(); i++) {
                tipsLayout.setVisibility(View.GONE);
                friendsLayout.setVisibility(View.VISIBLE);
                // The current user's own entry is left out by comparing its id, as a string, with
                // uid, so only other users get a row.
                if (!uid.equals("" + bandUsers.get(i).getAppUserId())) {
                    friendsLayout.addView(createFriendView(bandUsers.get(i)));
                }
            }
            Toast("分享人数超过限制");
        } else if (bandUsers.size() == 1) {
            tipsLayout.setVisibility(View.VISIBLE);
            friendsLayout.setVisibility(View.GONE);
        } else {
            // Clearing first stops repeated loads, on every onResume and after every unbind, from
            // stacking duplicate rows.
            friendsLayout.removeAllViews();
            for (int i = 0; i < bandUsers.size(); i++) {
                tipsLayout.setVisibility(View.GONE);
                friendsLayout.setVisibility(View.VISIBLE);
                if (!uid.equals("" + bandUsers.get(i).getAppUserId())) {
                    friendsLayout.addView(createFriendView(bandUsers.get(i)));
                }
            }
        }
    }

    /**
     * Inflates one row for a bound user with an avatar, a nickname and a delete icon. The
     * ViewHolder only groups the views while the row is wired up and is not stored on the row.
     */
    public View createFriendView(final BandUserInfoList user) {
        ViewHolder viewHolder = new ViewHolder();
        LinearLayout friendView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.share_friends_items, null);
        viewHolder.nameView = (TextView) friendView.findViewById(R.id.friend_name);
        viewHolder.avatarView = (ImageView) friendView.findViewById(R.id.friend_avatar);
        viewHolder.deleteView = (ImageView) friendView.findViewById(R.id.iv_delete);

        // A user with no avatar path gets the bundled default image; otherwise the path is
        // appended to the static image host.
        if (TextUtils.isEmpty(user.getAvatar())) {
            viewHolder.avatarView.setImageResource(R.drawable.social_avatar);
        } else {
            ImageManager.loadImage("http://static.device-share.example/" + user.getAvatar(), this, viewHolder.avatarView);
        }
        viewHolder.nameView.setText(user.getNickname());
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the shared params map that loadBandUsers also fills; this map is handed
                // to the JsonPostRequest as its parameters.
                params = new HashMap<>();
                params.put("uid", "" + user.getAppUserId());
                params.put("deviceid", "" + deviceId);
                params.put("safeToken", ChatSession.safeToken);
                JsonPostRequest request = new JsonPostRequest(removeDeviceUrl, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onRemoveSuccess((JSONObject) response);
                    }

                    public void onRemoveSuccess(JSONObject response) {
                        // Posting RefreshEvent(3) through EventBus lets other subscribers refresh
                        // their shared-device data, and loadBandUsers then redraws this screen's
                        // list.
                        EventBus.getDefault().post(new RefreshEvent(3));//更新分享设备信息
                        loadBandUsers();
                        Toast("解绑成功");
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged: the row stays and the user sees nothing.
                        Log.e("====", error.getMessage(), error);
                    }
                }, params);
                App.getInstence().getRequestQueue().add(request);
            }
        });
        return friendView;
    }

    /**
     * Requests the device's bound users by token; the reply arrives later in parseData under the
     * key "getDeviceBandUser".
     */
    public void loadBandUsers() {
        params = new HashMap<>();
        params.put("devicetoken", deviceToken);
        get("getDeviceBandUser", false, false, DevManagerPOJO.class);
    }

    @Override
    public void parseData(String urlString, BaseResult baseResult) {
        super.parseData(urlString, baseResult);
        // This branch repeats the unbind success steps for replies that come through the base
        // class; an unbind started from a row is handled in that row's own listener.
        if (urlString.equals("removeDevice")) {
            //解绑成功
            EventBus.getDefault().post(new RefreshEvent(3));//更新分享设备信息
            loadBandUsers();
            Toast("解绑成功");

        } else if (urlString.equals("getDeviceBandUser")) {
            // Only code 2000 replies are used. A non-empty list goes to showBandUsers, and an
            // empty one leaves the current rows as they are.
            DevManagerPOJO pojo = (DevManagerPOJO) baseResult;
            if (pojo.getCode() == 2000 && pojo != null) {
                bandUserList = pojo.getBandUserList();
                if (bandUserList.size() != 0) {
                    showBandUsers(bandUserList);
                }
            }
        }
    }

    class ViewHolder {
        TextView nameView;
        ImageView avatarView;
        ImageView deleteView;
    }

    /**
     * 创建二维码
     */
    public void generateQrCode(String uid) {
        try {
            // Null or empty text returns without touching the ImageView.
            if (uid == null || "".equals(uid) || uid.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // ZXing encodes the text at the requested pixel size, using UTF-8 so that non-ASCII
            // text survives; the resulting matrix is read by (x, y).
            BitMatrix bitMartix = new QRCodeWriter().encode(uid,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            // Pixels are stored row by row, so pixel (x, y) is at y * qrWidth + x; with a width of
            // 600, (5, 2) is index 1205. Set modules become opaque black and the rest opaque
            // white.
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (bitMartix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                    Bitmap.Config.ARGB_8888);
            // A stride of qrWidth matches the row-by-row layout used to fill the array.
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only printed, and the ImageView keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }
}
