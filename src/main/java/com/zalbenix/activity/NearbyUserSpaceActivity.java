/*
 * Shows the profile of one nearby user, taken from the launching Intent, and lists that user's
 * devices. It lets the viewer chat with, befriend, blacklist, shield, unfriend or rename that
 * user. Three flags (isFriend, isShielded, isBlacklisted) come from the stored ContactDao status
 * and the EMClient blacklist, and they decide which buttons and popup labels appear. Menu rows
 * open a confirm dialog that posts a named request. parseData handles the BaseResult under the
 * same name and, on code 2000, updates ContactDao, EMClient and the flags. A local broadcast
 * receiver, live between onStart and onStop, switches the friend layout when this user's
 * friendship changes elsewhere.
 */
package com.zalbenix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.yangxiaolong.commonlib.util.json.Gson2;
import com.example.yangxiaolong.commonlib.widget.MyCustomDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zalbenix.R;
import com.zalbenix.adapter.UserListAdapter;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.ui.BaseActivity;
import com.zalbenix.chat.chatuidemo.ui.ChatActivity;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.httpmanager.responsedata.DeviceInfoBodyList;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.util.ImageManager;
import com.zalbenix.widget.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets params, post, Toast, context, checkUidForVisitor and a String uid for the signed-in user
 * from TaskActivity. The activity itself is the click listener for every button and popup row, and
 * onClick routes each click by view id.
 */
public class NearbyUserSpaceActivity extends TaskActivity {

    // 更多的按钮
    private ImageView moreButton;
    // 设备列表
    private MyListView deviceListView;
    // 发消息的按钮
    private TextView talkButton;
    // 添加好友的按钮
    private TextView addFriendsView;
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * Raw text from the Intent; initViews rewrites "0.0" before showing it.
     */
    private String distance;
    private String signature;
    /**
     * Holds either a full URL containing "http" or a relative path, which initViews prefixes with
     * the static image host.
     */
    private String avatarUrl;
    /**
     * Id of the profile owner. It defaults to 1 when the Intent has no "uid" extra. Its decimal
     * string is the key for ContactDao, EMClient and the friendid request parameter.
     */
    private int uid;
    /**
     * Stored contact status, possibly null. By applyRelation, 1, 3 and 5 mean friend, 3 and 4 mean
     * shielded, 5 and 6 mean blacklisted, and 2 sets none of the flags.
     */
    private Integer relationStatus;
    private String username;
    private TextView nameView;
    private TextView autographView;
    private TextView distanceView;
    private CircleImageView avatarView;
    /**
     * Last non-empty device list returned by getUserDevices.
     */
    private List<DeviceInfoList> deviceList;
    /**
     * Created on the first device result; later results only call setData.
     */
    public UserListAdapter userAdapter;
    private ImageView backButton;
    private Button sendButton;
    private LinearLayout nearButtonLayout;
    /**
     * A new instance is built in every onStart and unregistered in every onStop.
     */
    private BroadcastReceiver actionReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_user_space);
        // loadData must come before initViews, because initrelationStatus sets isFriend and
        // initViews reads it to choose the bottom buttons.
        loadData();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here pairs with the unregister in onStop, so broadcasts only change the
        // views while the screen is started.
        registerActionReceiver();
    }

    public void loadData() {
        Intent intent = getIntent();
        // Every extra is read before initViews, which writes these values straight into the views.
        uid = intent.getIntExtra("uid", 1);
        username = intent.getStringExtra("username");
        distance = intent.getStringExtra("distance");
        avatarUrl = intent.getStringExtra("avatar");
        signature = intent.getStringExtra("signature");
        // The relation flags must be set before the device request and before any view reads them.
        initrelationStatus();
        // 请求数据

        ApiClient.getUserDevices(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int method, int errorCode, Object object) {
                DeviceInfoBodyList userBodyListRootData = (DeviceInfoBodyList) object;

                if (userBodyListRootData == null || !userBodyListRootData.getReturnCode().equals("0000")) {
                    Toast(getString(R.string.network_error));
                    return;
                }
                List<DeviceInfoList> deviceInfos = userBodyListRootData.getDeviceInfoBodyList();
                // A missing or empty list returns early and leaves whatever the adapter already
                // shows.
                if (deviceInfos == null || deviceInfos.size() <= 0) {
                    return;
                }
                deviceList = deviceInfos;
                // This dereferences deviceListView, which initViews assigns, so it needs initViews
                // to have run first. Reusing the adapter keeps the list view attached to a single
                // adapter across results.
                if (userAdapter == null) {
                    userAdapter = new UserListAdapter(NearbyUserSpaceActivity.this, deviceInfos);
                    deviceListView.setAdapter(userAdapter);
                } else {
                    userAdapter.setData(deviceList);
                }
            }
        }, 1, this, uid);

    }

    private void initrelationStatus() {
        // The status may be null. In that case applyRelation is skipped and only the blacklist
        // loop below can change a flag.
        relationStatus = ContactDao.getInstance(this).getContactStatus("" + uid);
        List<String> blacks = EMClient.getInstance().contactManager().getBlackListUsernames();
        // Sets isBlacklisted when the uid string appears in the EMClient blacklist. When
        // relationStatus is not null, applyRelation then reassigns isBlacklisted from the status
        // alone.
        for (int i = 0; i < blacks.size(); i++) {
            if (blacks.get(i).equals("" + uid)) {
                isBlacklisted = true;
            }
        }
        if (relationStatus != null) {
            applyRelation(relationStatus);
        }
    }

    // 根据联系人状态设置好友、屏蔽、拉黑标志
    private void applyRelation(Integer relationStatus) {
        // Three separate switches each map the code to one flag. For example, 3 gives friend and
        // shielded but not blacklisted, 6 gives only blacklisted, and 2 clears all three. The
        // argument is unboxed, so a null would throw; the only caller checks for null first.
        switch (relationStatus) {
            case 1:
            case 3:
            case 5:
                isFriend = true;
                break;
            default:
                isFriend = false;
                break;
        }
        switch (relationStatus) {
            case 3:
            case 4:
                isShielded = true;
                break;
            default:
                isShielded = false;
                break;
        }
        switch (relationStatus) {
            case 5:
            case 6:
                isBlacklisted = true;
                break;
            default:
                isBlacklisted = false;
                break;
        }
    }

    public void initViews() {
        avatarView = findViewById(R.id.nearbyuser_avator);
        nameView = findViewById(R.id.tv_user_name);
        autographView = findViewById(R.id.tv_user_autograph);
        distanceView = findViewById(R.id.tv_user_distance);
        talkButton = findViewById(R.id.talk_btn);
        addFriendsView = findViewById(R.id.tv_add_friends);
        deviceListView = findViewById(R.id.tv_device_list);
        backButton = findViewById(R.id.tv_back);
        moreButton = findViewById(R.id.tv_more);
        nearButtonLayout = findViewById(R.id.near_btn);
        sendButton = findViewById(R.id.talk_btn_send);
        // The divider is removed so device rows are drawn without separator lines.
        deviceListView.setDivider(null);
        // Inflated once here; every popup built by showMorePopup wraps this same view.
        popupView = View.inflate(this, R.layout.nearby_popup_user_item, null);

        // Friends see only the send button. Everyone else sees the layout holding the chat and
        // add-friend buttons.
        if (isFriend) {
            //是好友
            nearButtonLayout.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
        else {
            //不是好友
            sendButton.setVisibility(View.GONE);
            nearButtonLayout.setVisibility(View.VISIBLE);
        }

        nameView.setText(username);
        // A distance of "0.0" is shown as "0.01km以内". Any other string is shown unchanged with the
        // same suffix, and a null would print as "null".
        if ("0.0".equals(distance))
            distance = "0.01";
        distanceView.setText(distance + "km以内");
        autographView.setText(signature);
        // A non-empty path without "http" is joined to the static host and loaded with the default
        // user image. A full URL is loaded with social_avatar as the fallback. A null or empty
        // value loads nothing.
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.contains("http")) {
            ImageManager.loadImageByDefaultUserImage("http://static.app.example/" + avatarUrl, context, avatarView);
        } else {
            if (avatarUrl != null && avatarUrl.contains("http")) {
                ImageManager.loadImageByDefaultImage(avatarUrl, context, avatarView, R.drawable.social_avatar);
            }
        }
        // All five buttons go through this activity's onClick, which tells them apart by view id.
        talkButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        addFriendsView.setOnClickListener(this);
    }

    @Override
    public void parseData(String actionSign, BaseResult baseResult) {
        // The base class handles the result first; each branch below acts only on a non-null
        // result whose code is 2000 and ignores any other code.
        super.parseData(actionSign, baseResult);
        if (actionSign.equals("joinBlacklist")) {//添加好友到黑名单
            if (baseResult != null) {
                if (baseResult.getCode() == 2000) {//加入黑名单成功
                    try {
                        //将用户信息保存到数据库
                        EaseUser user = ChatHelper.getInstance().getUserFromDb(String.valueOf(uid));
                        if (user == null) {
                            user = new EaseUser(String.valueOf(uid));
                        }
                        user.setAvatar(avatarUrl);
                        user.setNick(username);
                        Integer contactStatus = ContactDao.getInstance(this).getContactStatus(String.valueOf(uid));
                        // Moves the status into the blacklisted range: null, 2 or 4 become 6, and
                        // 1 or 3 become 5. Any other code, such as 5 or 6, is kept. For example, 3
                        // (friend and shielded) becomes 5, so the shielded state is no longer
                        // recorded.
                        if (contactStatus == null || 2 == contactStatus || 4 == contactStatus) {
                            user.setContactStatus(6);
                        } else if (1 == contactStatus || 3 == contactStatus) {
                            user.setContactStatus(5);
                        } else {
                            user.setContactStatus(contactStatus);
                        }
                        // The contact row is saved before the EMClient call. If addUserToBlackList
                        // throws, the stored status has already changed while the flag stays false
                        // and the screen stays open.
                        ContactDao.getInstance(this).saveContact(user);
                        //加入到黑名单
                        EMClient.getInstance().contactManager().addUserToBlackList(String.valueOf(uid), false);
                        isBlacklisted = true;
                        Toast("加入黑名单成功");
                        // Closes the profile after a successful blacklist instead of refreshing
                        // its views.
                        this.finish();
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        Toast("加入黑名单失败");
                    }
                }
            }
        } else if (actionSign.equals("delFriend")) {//删除好友
            if (baseResult != null) {
                if (baseResult.getCode() == 2000) {
                    // 本地从数据库中删除好友关系
                    ContactDao.getInstance(this).deleteContact(String.valueOf(uid));
                    // 然后从 EMClient 删除联系人
                    try {
                        EMClient.getInstance().contactManager().deleteContact(String.valueOf(uid));
                        Toast("删除成功");
                        this.finish();
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        Toast("删除失败");
                    }
                }
            }
        } else if (actionSign.equals("removeBlacklist")) {//取消黑名单
            if (baseResult != null) {
                if (baseResult.getCode() == 2000) {
                    try {
                        // Only a newly created user gets the avatar and nick from this screen; a
                        // stored user keeps its own.
                        EaseUser easeUser = ChatHelper.getInstance().getUserFromDb(String.valueOf(uid));
                        if (easeUser == null) {
                            easeUser = new EaseUser(String.valueOf(uid));
                            easeUser.setAvatar(avatarUrl);
                            easeUser.setNick(username);
                        }
                        // The EMClient blacklist is cleared before the stored status is read and
                        // rewritten.
                        EMClient.getInstance().contactManager().removeUserFromBlackList(uid + "");
                        Integer contactStatus = ContactDao.getInstance(this).getContactStatus(String.valueOf(uid));
                        // null or 6 become 2, and 1 or 5 become 1. Codes 2, 3 and 4 leave the
                        // stored row untouched. For example, 5 (friend, blacklisted) becomes 1.
                        if (contactStatus == null || 6 == contactStatus) {
                            easeUser.setContactStatus(2);
                            ContactDao.getInstance(this).saveContact(easeUser);
                        } else if (1 == contactStatus || 5 == contactStatus) {
                            easeUser.setContactStatus(1);
                            ContactDao.getInstance(this).saveContact(easeUser);
                        }
                        // The flag is cleared only here, after the server reports success. Joining
                        // the blacklist likewise sets the flag only after success.
                        isBlacklisted = false;
                        Toast("移除黑名单成功");
                    } catch (Exception e) {
                        Toast("移除黑名单失败");
                        e.printStackTrace();
                    }
                }
            }
        } else if (actionSign.equals("shieldFriend")) {//屏蔽或取消屏蔽好友
            if (baseResult != null) {
                if (baseResult.getCode() == 2000) {//请求成功
                    // The confirmed choice becomes the flag only on success. A failing code leaves
                    // isShielded at its earlier value.
                    isShielded = shieldTarget;
                    try {
                        Integer status = ContactDao.getInstance(this).getContactStatus(String.valueOf(uid));
                        Integer contactStatus = status;
                        // isShielded was set from the confirmed choice above, so here it holds
                        // the target state, not the previous one.
                        if (!isShielded) {
                            // Unshielding turns null or 4 into 2 and 3 into 1; any other code is
                            // written back unchanged. For example, 3 becomes 1.
                            if (contactStatus == null || contactStatus == 4) {
                                contactStatus = 2;
                            } else if (contactStatus == 3) {
                                contactStatus = 1;
                            }
                            ContactDao.getInstance(NearbyUserSpaceActivity.this).setContactStatus(String.valueOf(uid), contactStatus);
                            Toast("取消屏蔽成功");
                        } else {
                            // Shielding turns null or 2 into 4 and 1 into 3; any other code, such
                            // as 5, is written back unchanged.
                            if (contactStatus == null || contactStatus == 2) {
                                contactStatus = 4;
                            } else if (contactStatus == 1) {
                                contactStatus = 3;
                            }
                            ContactDao.getInstance(NearbyUserSpaceActivity.this).setContactStatus(String.valueOf(uid), contactStatus);
                            Toast("屏蔽成功");
                        }
                    } catch (Exception e) {
                        Toast("取消屏蔽失败");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * These flags drive the bottom buttons, the popup rows and labels, and which confirm dialog
     * onClick opens.
     */
    boolean isShielded = false;
    /**
     * The shield choice confirmed in the dialog. It stays pending until parseData sees a
     * successful shieldFriend result.
     */
    boolean shieldTarget = false;
    boolean isBlacklisted = false;
    boolean isFriend = false;

    private void saveTempUser() {
        //将用户信息保存到数据库
        Map<String, EaseUser> contactMap = ChatHelper.getInstance().getContacts();
        // Looks the user up in ChatHelper's contact map by uid string. Only an absent user is
        // saved, with status 2, so an existing contact's record is not overwritten.
        EaseUser localUser = contactMap.get(uid + "");
        if (localUser == null) {
            EaseUser user = new EaseUser(uid + "");
            user.setNick(username);
            user.setAvatar(avatarUrl);
            user.setContactStatus(2);
            ContactDao.getInstance(context).saveContact(user);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before this activity routes it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_more:
                showMorePopup();
                break;
            case R.id.talk_btn_send:
                if (!checkUidForVisitor()) {
                    // Blocks chatting with oneself by comparing the signed-in uid string, parsed
                    // as an int, with the viewed uid. The same check guards add, delete and
                    // shield.
                    if (Integer.parseInt(super.uid) != uid) {
                        Intent intentChat = new Intent(this, ChatActivity.class);
                        intentChat.putExtra("userId", uid + "");
                        // Cleared before opening the chat so that onResume, which finishes this
                        // screen when the flag is true, keeps it open on return unless the flag is
                        // set again meanwhile.
                        BaseActivity.shouldFinish = false;
                        startActivity(intentChat);
                    } else {
                        Toast("不能和自己对话");
                    }
                }
                break;
            case R.id.talk_btn:
                if (!checkUidForVisitor()) {
                    if (Integer.parseInt(super.uid) != uid) {
                        //保存临时用户
                        saveTempUser();
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("userId", uid + "");
                        intent.putExtra("nearbyname", username);
                        intent.putExtra("nearbyavatar", avatarUrl);
                        intent.putExtra("isNearBy", "1");
                        startActivity(intent);
                    } else {
                        Toast("不能和自己对话");
                    }
                }
                break;
            case R.id.tv_add_friends:
                if (!checkUidForVisitor()) {
                    if (Integer.parseInt(super.uid) != uid) {
                        changeRelationToMyFriend();
                    } else {
                        Toast("不能添加自己为好友");
                    }
                }
                break;

            case R.id.lahei_friends:
                // The dialog text and the request follow the current flag, matching the label
                // showMorePopup set. Both requests carry only friendid, and parseData picks them
                // up under joinBlacklist or removeBlacklist.
                if (!isBlacklisted) {
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.tv_diary_delete);
                    TextView exitContent = window.findViewById(R.id.tv_content);
                    exitContent.setText("确定拉黑？");
                    window.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fresh map on each confirm keeps the "shield" key from an earlier
                            // shield request out of this one.
                            params = new HashMap<>();
                            params.put("friendid", uid + "");
                            post("joinBlacklist", true, false, BaseResult.class);
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.tv_diary_delete);
                    TextView exitContent = window.findViewById(R.id.tv_content);
                    exitContent.setText("确定取消拉黑？");
                    window.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            params = new HashMap<>();
                            params.put("friendid", uid + "");
                            post("removeBlacklist", true, false, BaseResult.class);
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                // The popup closes as soon as the dialog opens, before the user answers it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.delete_friends:
                // Only the self check guards deletion. The friend is removed only when parseData
                // gets a successful delFriend result.
                if (Integer.parseInt(super.uid) != uid) {
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.tv_diary_delete);
                    TextView exitContent = window.findViewById(R.id.tv_content);
                    exitContent.setText("确定删除好友？");
                    window.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            params = new HashMap<>();
                            params.put("friendid", uid + "");
                            post("delFriend", true, false, BaseResult.class);
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    Toast("不能删除自己");
                }
                break;
            case R.id.pingbi_friends:
                // Shield sends "shield" as "1" and unshield sends "2". shieldTarget is set before
                // posting so parseData knows which way the change went.
                if (!isShielded) {
                    if (Integer.parseInt(super.uid) != uid) {
                        final AlertDialog dialog = new AlertDialog.Builder(this).create();
                        dialog.show();
                        Window window = dialog.getWindow();
                        window.setContentView(R.layout.tv_diary_delete);
                        TextView exitContent = window.findViewById(R.id.tv_content);
                        exitContent.setText("确定屏蔽此好友？");
                        window.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shieldTarget = true;
                                params = new HashMap<>();
                                params.put("friendid", uid + "");
                                params.put("shield", "1");
                                post("shieldFriend", true, false, BaseResult.class);
                                dialog.dismiss();
                            }
                        });
                        dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        Toast("不能屏蔽自己");
                    }
                } else {
                    if (Integer.parseInt(super.uid) != uid) {
                        final AlertDialog dialog = new AlertDialog.Builder(this).create();
                        dialog.show();
                        Window window = dialog.getWindow();
                        window.setContentView(R.layout.tv_diary_delete);
                        TextView exitContent = window.findViewById(R.id.tv_content);
                        exitContent.setText("确定取消屏蔽？");
                        window.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shieldTarget = false;
                                params = new HashMap<>();
                                params.put("friendid", uid + "");
                                params.put("shield", "2");
                                post("shieldFriend", true, false, BaseResult.class);
                                dialog.dismiss();
                            }
                        });
                        dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        Toast("不能取消屏蔽自己");
                    }
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // layout_edit_bg is the popup's background; tapping it only closes the popup.
            case R.id.layout_edit_bg:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.edit_name:

                // The rename dialog is opened before the popup is dismissed.
                showEditMarkDialog();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 显示好友更多的弹出框
     */
    private void showMorePopup() {
        // A second tap on the more button closes an open popup instead of opening another.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View line = popupView.findViewById(R.id.line);
            View lineEdit = popupView.findViewById(R.id.line_edit);
            TextView deleteFriends = popupView.findViewById(R.id.delete_friends);//删除好友
            TextView pingbiFriends = popupView.findViewById(R.id.pingbi_friends);//屏蔽好友
            TextView lahei = popupView.findViewById(R.id.lahei_friends);//加入、移除黑名单

            TextView editName = popupView.findViewById(R.id.edit_name);//修改备注名

            // For non-friends the delete and rename rows and their separator lines are hidden,
            // which leaves only the shield and blacklist rows.
            if (isFriend) {//是好友
                deleteFriends.setVisibility(View.VISIBLE);
                editName.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                lineEdit.setVisibility(View.VISIBLE);
            } else {//不是好友
                deleteFriends.setVisibility(View.GONE);
                editName.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                lineEdit.setVisibility(View.GONE);
            }
            // Labels follow the current flags, so they show the updated state the next time the
            // popup opens after parseData changes a flag.
            if (isBlacklisted) {
                lahei.setText("取消拉黑");
            } else {
                lahei.setText("拉黑");
            }
            if (isShielded) {
                pingbiFriends.setText("取消屏蔽");
            } else {
                pingbiFriends.setText("屏蔽");
            }
            // The rows route back into this activity's onClick, where their ids select the action.
            deleteFriends.setOnClickListener(this);
            pingbiFriends.setOnClickListener(this);
            lahei.setOnClickListener(this);
            editName.setOnClickListener(this);
            popupView.findViewById(R.id.layout_edit_bg).setOnClickListener(this);
            // A new PopupWindow wraps the reused popupView on every open and fills the screen from
            // the top-left corner. The background drawable, outside-touchable and focusable
            // settings let outside touches and the back key dismiss it.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            int location[] = new int[2];
            moreButton.getLocationOnScreen(location);
            popupWindow.showAtLocation(moreButton, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    // 确认后发送好友请求，并将对方保存为陌生人
    private void changeRelationToMyFriend() {
        final AlertDialog dialog = new AlertDialog.Builder(NearbyUserSpaceActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.tv_diary_delete);
        TextView exitContent = window.findViewById(R.id.tv_content);
        exitContent.setText("确定添加好友？");
        window.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the friend request with a fixed greeting. On success the user is saved
                    // with status 2, so isFriend stays false until an agree broadcast arrives.
                    EMClient.getInstance().contactManager().addContact(uid + "", "交个朋友吧");
                    // 保存到数据库中
                    EaseUser user = new EaseUser(uid + "");
                    user.setAvatar(avatarUrl);
                    user.setNick(username);
                    user.setContactStatus(2);
                    ContactDao.getInstance(NearbyUserSpaceActivity.this).saveContact(user);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    Toast("发送好友请求失败");
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair closes the profile; other results are left to the
        // base class.
        if (requestCode == 8 && resultCode == 9) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shouldFinish is a static flag on BaseActivity; the send button clears it before opening
        // the chat.
        if (BaseActivity.shouldFinish) {
            finish();
        }
    }

    /**
     * Shared by the rename dialog, the network reply and messageHandler. It holds the typed mark,
     * or the nick when the mark was cleared.
     */
    private String markName;

    public void showEditMarkDialog() {
        // Posting to the UI thread builds and shows the dialog there, whatever thread calls this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MyCustomDialog dialog = new MyCustomDialog(NearbyUserSpaceActivity.this);
                dialog.setContent("修改好友备注");
                final EditText editText = (EditText) dialog.getEditText();
                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read when the user confirms, and the dialog closes right
                        // away without waiting for the reply. The request also carries the session
                        // token and uid from ChatSession.
                        markName = editText.getText().toString();
                        Map<String, String> params = new HashMap<>();
                        params.put("friendid", uid + "");
                        params.put("safeToken", ChatSession.safeToken);
                        params.put("uid", ChatSession.uid);
                        params.put("mark", markName);
                        params.put("action", "updateFriendMark");
                        VolleyHttpClient.getInstance().post(NearbyUserSpaceActivity.this, params, "https://www.app.example:32086/app-api/api/app/updateFriendMark", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String json) {
                                // Only code 2000 updates the stored mark. The user from
                                // getUserDevices' database lookup is used directly, without a null
                                // check.
                                BaseResult baseResult = Gson2.fromJson(json, BaseResult.class);
                                if (baseResult.getCode() == 2000) {
                                    //修改联系人本地数据库中备注
                                    EaseUser user = ChatHelper.getInstance().getUserFromDb(uid + "");
                                    user.setMark(markName);
                                    ContactDao.getInstance(NearbyUserSpaceActivity.this).saveContact(user);
                                    // An empty mark falls back to the nickname for the title. For
                                    // example, clearing the mark shows the user's nick again.
                                    if (TextUtils.isEmpty(editText.getText().toString())) {
                                        markName = user.getNick();
                                    }
                                    // Message 2 asks messageHandler to update the name view on the
                                    // handler's thread.
                                    Message message = new Message();
                                    message.what = 2;
                                    messageHandler.sendMessage(message);
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });

                dialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity and
     * runs handleMessage there. Only message 2 is handled.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (!TextUtils.isEmpty(markName))
                        nameView.setText(markName);
                    break;
            }
        }
    };

    /**
     * For this space's user, agree switches to the friend layout, delete switches back to the
     * non-friend layout, and refuse changes nothing. The receiver is registered in onStart and removed in onStop.
     */
    private void registerActionReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_nearby_agree");
        intentFilter.addAction("action_nearby_delete");
        intentFilter.addAction("action_nearby_refuse");
        this.actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts carry the user id in the "username" extra; any broadcast for another
                // user is ignored.
                if (!String.valueOf(uid).equals(intent.getStringExtra("username"))) {
                    return;
                }
                if (intent.getAction().equals("action_nearby_agree")) {
                    isFriend = true;
                    nearButtonLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else if (!intent.getAction().equals("action_nearby_refuse")
                        && intent.getAction().equals("action_nearby_delete")) {
                    isFriend = false;
                    nearButtonLayout.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        };
        localBroadcastManager.registerReceiver(this.actionReceiver, intentFilter);
    }

    private void unregisterActionReceiver() {
        // Any error from unregistering is swallowed, so onStop always finishes normally.
        try {
            localBroadcastManager.unregisterReceiver(this.actionReceiver);
        } catch (Exception e) {
            // 忽略注销失败
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so each start adds exactly one receiver and each
        // stop removes it.
        unregisterActionReceiver();
    }
}
