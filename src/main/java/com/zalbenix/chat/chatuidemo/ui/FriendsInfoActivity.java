/*
 * Shows one chat user's profile and lets the current user chat with them, accept their friend
 * invitation, shield them, blacklist them, edit a remark name or delete them. On creation the
 * intent extras and the locally stored contact status (plus the chat SDK's blacklist) set the
 * boolean flags, and then the views, the remote profile request and a connection listener are set
 * up. The flags decide which items the "more" popup shows and which wording each dialog uses, and
 * each dialog's confirm button posts a Volley request whose response updates the SDK, the local
 * contact store or the flags. Callbacks that change visible text do it through the handler or on
 * the UI thread.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.yangxiaolong.commonlib.util.json.JsonUtil;
import com.example.yangxiaolong.commonlib.widget.MyCustomDialog;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.zalbenix.App;
import com.zalbenix.adapter.UserListAdapter;
import com.zalbenix.base.BaseResult;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.R;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.httpmanager.request.JsonPostRequest;
import com.zalbenix.chat.chatuidemo.parse.FriList;
import com.zalbenix.chat.chatuidemo.parse.FriendListPOJO;
import com.zalbenix.chat.chatuidemo.parse.FriendsInfoPojo;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.widget.MyListView;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户详情
 * <br>
 * 显示用户信息，发消息、加入联系人的功能，添加修改备注名，删除联系人的功能
 */
public class FriendsInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Form parameters for the current request; every action reassigns this shared map, so its
     * contents only reflect the last action started.
     */
    public HashMap<String, String> requestParams;
    private String userId;
    private String userName;
    private String avatarUrl;
    private TextView nameView;
    private TextView signatureView;
    private TextView titleView;
    private MyListView deviceListView;
    private CircleImageView avatarView;
    private Button sendButton;
    private UserListAdapter deviceAdapter;
    ImageView backButton;
    ImageView moreButton;
    private PopupWindow popupWindow;
    private View popupContentView;
    /**
     * These flags mirror the stored contact status as decoded by applyFriendStatus and are updated
     * after each successful action; the popup labels and dialog wording read them.
     */
    boolean isShielded=false;
    boolean isBlacklisted=false;
    boolean isFriend=false;
    boolean isInvited=false;
    boolean isFromChat=false;
    private String remark;
    private List<EaseUser> friendList;
    /**
     * True when the shown user is the logged-in user, which hides the more button and blocks
     * starting a chat.
     */
    boolean isSelf=false;
    private List<DeviceInfoList> deviceList;
    /**
     * Registered in initViews and removed in onDestroy so the SDK does not keep calling back into
     * a finished activity.
     */
    private ConnectionListener connectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadIntentData must run before initViews, because initViews reads isInvited, isFromChat
        // and isSelf to set the send button and the more button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_info);
        loadIntentData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in initViews.
        EMClient.getInstance().removeConnectionListener(connectionListener);
        super.onDestroy();
    }
    // 从Intent中获取用户数据
    public void loadIntentData(){
        // Expects a non-null "userId" extra, since equals is called on it below; the other extras
        // may be missing, and the booleans default to false.
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        avatarUrl=intent.getStringExtra("userAvatar");
        isInvited=intent.getBooleanExtra("isInvited",false);
        isFromChat=intent.getBooleanExtra("isFromChat",false);
        if (userId.equals(ChatSession.uid)){
            isSelf=true;
        }
        friendList =new ArrayList<>();
        // 判断好友状态
        Integer status = ContactDao.getInstance(this).getContactStatus(userId);
        // Scans the SDK's blacklist usernames for this user; a match sets isBlacklisted even when
        // the stored status says otherwise.
        List<String> blackListUsernames = EMClient.getInstance().contactManager().getBlackListUsernames();
        for (int i = 0; i <blackListUsernames.size() ; i++) {
            String username = blackListUsernames.get(i);
            if ( username.equals(userId)){
                isBlacklisted=true;
            }
        }
        // applyFriendStatus overwrites isBlacklisted, so the SDK result is saved first and ORed
        // back afterwards; for example an SDK match with stored status 1 ends with isBlacklisted
        // true.
        if (status != null) {
            boolean inBlackList = isBlacklisted;
            applyFriendStatus(status);
            isBlacklisted = isBlacklisted || inBlackList;
        }
    }

    /**
     * Decodes the stored status into the three flags: 1, 3 and 5 mean friend, 3 and 4 mean
     * shielded, 5 and 6 mean blacklisted. For example status 3 gives friend and shielded, and
     * status 6 gives blacklisted but not a friend; 2 sets all three to false.
     */
    private void applyFriendStatus(Integer status) {
        if (status.intValue() != 1  && status.intValue() != 3
                && status.intValue() != 5) {
            isFriend=false;

        } else {
            isFriend=true;
        }

        if ( status.intValue() != 3 && status.intValue() != 4 ) {
            isShielded=false;
        } else {
            isShielded=true;
        }

        if ( status.intValue() != 5 && status.intValue() != 6) {
            isBlacklisted=false;
        } else {
            isBlacklisted=true;
        }
    }

    /**
     * Binds the views, sets the send button for an invitation or a chat entry, starts the profile
     * request, fills the name and avatar from the local user data, and registers the connection
     * listener.
     */
    public void initViews(){
        avatarView = (CircleImageView) findViewById(R.id.nearbyuser_avator);
        nameView= (TextView) findViewById(R.id.tv_user_name);
        signatureView = (TextView) findViewById(R.id.tv_user_autograph);
        titleView = (TextView) findViewById(R.id.tv_title);
        deviceListView= (MyListView) findViewById(R.id.tv_device_list);
        backButton=(ImageView) findViewById(R.id.tv_back);
        moreButton=(ImageView) findViewById(R.id.tv_more);
        sendButton=(Button) findViewById(R.id.talk_btn_send);
        deviceListView.setDivider(null);

        // For a pending invitation the send button becomes an accept button, and onClick then
        // accepts the invitation instead of opening a chat.
        if (isInvited) {
            sendButton.setText("通过验证");
        }
        if (isFromChat) {
            sendButton.setVisibility(View.GONE);
        }
        // Inflated once and reused by every showMoreMenu call, so visibility and label changes
        // made there stay on the same view.
        popupContentView=View.inflate(this, R.layout.nearby_popup_user_item, null);
        if (!TextUtils.isEmpty(userName)) {
            titleView.setText(userName);
        }
        requestParams = new HashMap<String, String>();
        requestParams.put("uid", ChatSession.uid);
        requestParams.put("fid", userId);
        requestParams.put("safeToken", ChatSession.safeToken);
        requestParams.put("timestamp", System.currentTimeMillis()+"");
        requestParams.put("saveToken",ChatSession.safeToken);
        // Loads the signature and the device list for userId; a null result is treated as a
        // network failure and only shows a toast.
        ApiClient.getFriendsInfo(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int id, int ret, Object data) {

                FriendsInfoPojo pojo =(FriendsInfoPojo)data;
                if(pojo!=null){
                    if(!TextUtils.isEmpty(pojo.getSignature())) {
                        signatureView.setText(pojo.getSignature());
                    }
                    List<DeviceInfoList> deviceListPojos = pojo.getDeviceInfoList();
                    // An empty or missing device list leaves the current list as it is; the
                    // adapter is created on the first non-empty result and reused after that.
                    if (deviceListPojos != null && deviceListPojos.size() > 0) {
                        deviceList = deviceListPojos;
                        if (deviceAdapter == null) {
                            // 设备列表UI展示
                            deviceAdapter = new UserListAdapter(FriendsInfoActivity.this, deviceListPojos);
                            deviceListView.setAdapter(deviceAdapter);
                        } else {
                            deviceAdapter.setData(deviceList);
                        }

                    }
                }else{
                    Toast.makeText(FriendsInfoActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                }


            }
        },1,this,userId,App.getInstence().getUid());

        // Name, title and avatar come from the local user data, so the name set here can replace
        // the userName extra shown in the title a few lines above.
        EaseUserUtils.setUserNick(this, userId, nameView);
        EaseUserUtils.setUserNick(this, userId, titleView);
        EaseUserUtils.setUserAvatar(this, userId, avatarView);
        if(isSelf){
            moreButton.setVisibility(View.GONE);
        }
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        connectionListener = new ConnectionListener();
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    public void onClick(View v) {
        // Popup items also route here, because showMoreMenu sets this activity as their click
        // listener.
        if (v.getId() == R.id.tv_back) { // 返回
            finish();

        } else if(v.getId() == R.id.tv_more){ // 更多操作
            showMoreMenu();
        }else if(v.getId() == R.id.talk_btn_send){ // 通过验证，开始聊天
            // Without an invitation the button opens the chat screen, except for the user's own
            // profile.
            if (!isInvited) {
                if(!isSelf){
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }else {
                    Toast.makeText(this, "不能和自己对话", Toast.LENGTH_SHORT).show();
                }
            } else {

                // acceptInvitation is a blocking SDK call that can throw HyphenateException, so it
                // runs on a new thread and posts the result back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().contactManager().acceptInvitation(userId);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Registers the friendship with the app server only after the
                                    // SDK has accepted the invitation.
                                    addFriend(userId);
                                }
                            });
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FriendsInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        }else if(v.getId()==R.id.lahei_friends){ //拉黑，取消拉黑
            // Chooses the join or remove dialog from the current flag; the popup is closed
            // afterwards because the dialog replaces it.
            if (!isBlacklisted) {
                showJoinBlacklistDialog();
            } else {
                showRemoveBlacklistDialog();
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }else if(v.getId()==R.id.pingbi_friends){ // 屏蔽
            showShieldDialog();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }else if(v.getId()==R.id.edit_name){ // 编辑备注
            showEditRemarkDialog();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }else if(v.getId()==R.id.delete_friends){ // 删除好友
            showDeleteFriendDialog();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }else if(v.getId()==R.id.layout_edit_bg){ // 菜单消失
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 删除好友
     */
    private void showDeleteFriendDialog() {
        // Shows a confirmation dialog; on confirm it asks the server to delete the friend and, on
        // success, removes the contact locally and from the SDK before closing the screen.
        final AlertDialog show = new AlertDialog.Builder(FriendsInfoActivity.this).create();
        show.show();
        Window window = show.getWindow();
        window.setContentView(R.layout.tv_friends_delete);
        ((TextView)window.findViewById(R.id.tv_content)).setText("确定删除好友？");
        (show.getWindow().findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestParams = new HashMap<String, String>();
                requestParams.put("friendid", userId);
                requestParams.put("uid", ChatSession.uid);
                requestParams.put("safeToken", ChatSession.safeToken);
                requestParams.put("action", "delFriend");
                VolleyHttpClient.getInstance().post(FriendsInfoActivity.this, requestParams,
                        "https://api.example:32086/app-api/api/app/delFriend",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                String result = (String) response;
                                BaseResult dto = JsonUtil.fromJson(result, BaseResult.class);
                                // Only response code 2000 counts as success; an unparsable
                                // response yields a null dto and is reported as a failure.
                                if (dto == null || dto.getCode() != 2000) {
                                    Toast.makeText(FriendsInfoActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The local record is removed before the SDK call, so an SDK
                                // failure leaves the local record already deleted and keeps the
                                // screen open with a failure toast.
                                ContactDao.getInstance(FriendsInfoActivity.this).deleteContact(userId);
                                try {
                                    ContactDao.getInstance(FriendsInfoActivity.this).deleteContact(String
                                            .valueOf(userId));
                                    EMClient.getInstance().contactManager().deleteContact(userId);
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                    Toast.makeText(FriendsInfoActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(FriendsInfoActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                show.dismiss();
            }
        });
        (show.getWindow().findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
    }

    /**
     * 屏蔽
     */
    private void showShieldDialog() {
        // Toggles shielding: the dialog text, the request value and the local status update all
        // depend on isShielded at the moment the dialog is confirmed.
        final AlertDialog show = new AlertDialog.Builder(FriendsInfoActivity.this).create();
        show.show();
        Window window = show.getWindow();
        window.setContentView(R.layout.tv_friends_delete);
        TextView viewById = (TextView) window.findViewById(R.id.tv_content);
        if (!isShielded) {
            viewById.setText("确定屏蔽此好友？");
        }else{
            viewById.setText("确定取消屏蔽此好友？");
        }
        (show.getWindow().findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestParams = new HashMap<String, String>();
                requestParams.put("friendid", ""+userId);
                // Sends "2" to lift an existing shield and "1" to set one.
                requestParams.put("shield", isShielded?"2":"1");
                requestParams.put("uid", ChatSession.uid);
                requestParams.put("safeToken", ChatSession.safeToken);
                requestParams.put("action", "shieldFriend");
                VolleyHttpClient.getInstance().post(FriendsInfoActivity.this, requestParams,
                        "https://api.example:32086/app-api/api/app/shieldFriend",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                String result = (String) response;
                                // 更新本地好友状态
                                Integer status = ContactDao.getInstance(FriendsInfoActivity.this).getContactStatus(userId);
                                // Unshielding maps 3 to 1 (friend), and 4 or no record to 2; other
                                // statuses such as 5 are stored unchanged.
                                if (isShielded) {
                                    if (status != null && status.intValue() != 4) {
                                        if (status.intValue() == 3) {
                                            status = 1;
                                        }
                                    } else {
                                        status = 2;
                                    }
                                    isShielded = false;
                                    Toast.makeText(FriendsInfoActivity.this, "取消屏蔽成功", Toast.LENGTH_SHORT).show();
                                    ContactDao.getInstance(FriendsInfoActivity.this).setContactStatus(userId, status);
                                }else{
                                    // Shielding maps 1 to 3 (friend), and 2 or no record to 4;
                                    // other statuses such as 5 are stored unchanged.
                                    if (status != null && status.intValue() != 2) {
                                        if (status.intValue() == 1) {
                                            status = 3;
                                        }
                                    } else {
                                        status = 4;
                                    }
                                    isShielded = true;
                                    Toast.makeText(FriendsInfoActivity.this, "屏蔽成功",
                                            Toast.LENGTH_SHORT).show();
                                    ContactDao.getInstance(FriendsInfoActivity.this).setContactStatus(userId, status);
                                }
                            }
                        });
                show.dismiss();
            }
        });
        (show.getWindow().findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
    }

    /**
     * 取消拉黑
     */
    private void showRemoveBlacklistDialog() {
        // Removes the user from the blacklist on the server, then in the SDK, then in the stored
        // status, and closes the screen.
        final AlertDialog show = new AlertDialog.Builder(FriendsInfoActivity.this).create();
        show.show();
        Window window = show.getWindow();
        window.setContentView(R.layout.tv_friends_delete);
        ((TextView)window.findViewById(R.id.tv_content)).setText("确定移出黑名单？");
        (show.getWindow().findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestParams = new HashMap<String, String>();
                requestParams.put("friendid", userId);
                requestParams.put("uid", ChatSession.uid);
                requestParams.put("safeToken", ChatSession.safeToken);
                requestParams.put("action", "removeBlacklist");
                VolleyHttpClient.getInstance().post(FriendsInfoActivity.this, requestParams,
                        "https://api.example:32086/app-api/api/app/removeBlacklist",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                String result = (String) response;
                                try {
                                    // An SDK failure shows a toast and keeps the screen open,
                                    // leaving the stored status untouched.
                                    EMClient.getInstance().contactManager().removeUserFromBlackList(userId);
                                    isBlacklisted=false;
                                    // a blacklist set from the user's space (5, 6) is lifted here too, keeping the friend bit
                                    Integer status = ContactDao.getInstance(FriendsInfoActivity.this).getContactStatus(userId);
                                    // Lifting the blacklist keeps the friend distinction: 5
                                    // becomes 1 and 6 becomes 2.
                                    if (status != null && (status == 5 || status == 6)) {
                                        ContactDao.getInstance(FriendsInfoActivity.this).setContactStatus(userId, status == 5 ? 1 : 2);
                                    }
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                    Toast.makeText(FriendsInfoActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                finish();
                            }
                        });
                show.dismiss();
            }
        });
        (show.getWindow().findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
    }

    /**
     * 加入黑名单
     */
    private void showJoinBlacklistDialog() {
        // Blacklists the user on the server and in the SDK, then finishes with result code 9 so
        // the calling screen can react.
        final AlertDialog show = new AlertDialog.Builder(FriendsInfoActivity.this).create();
        show.show();
        Window window = show.getWindow();
        window.setContentView(R.layout.tv_friends_delete);
        ((TextView)window.findViewById(R.id.tv_content)).setText("确定加入黑名单？");
        (show.getWindow().findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestParams = new HashMap<String, String>();
                requestParams.put("friendid", userId);
                requestParams.put("uid", ChatSession.uid);
                requestParams.put("safeToken",ChatSession.safeToken);
                requestParams.put("action", "joinBlacklist");
                VolleyHttpClient.getInstance().post(FriendsInfoActivity.this, requestParams,
                        "https://api.example:32086/app-api/api/app/joinBlacklist",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                String result = (String) response;
                                try {
                                    // Only the SDK blacklist is updated here; the stored contact
                                    // status is not changed on this path.
                                    EMClient.getInstance().contactManager().addUserToBlackList(userId,false);
                                    isBlacklisted=true;
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                    Toast.makeText(FriendsInfoActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The result code is set only after the SDK call succeeds; on
                                // failure the screen stays open.
                                Intent intent = new Intent();
                                setResult(9, intent);
                                finish();
                            }
                        });
                show.dismiss();
            }
        });
        (show.getWindow().findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
    }

    /**
     * Toggles the popup: a second tap dismisses it, otherwise it refreshes the items from the
     * current flags and shows it again.
     */
    private void showMoreMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            View line = popupContentView.findViewById(R.id.line);
            View lineEdit = popupContentView.findViewById(R.id.line_edit);
            TextView deleteButton=(TextView) popupContentView.findViewById(R.id.delete_friends);
            TextView shieldButton=(TextView) popupContentView.findViewById(R.id.pingbi_friends);
            TextView blacklistButton=(TextView) popupContentView.findViewById(R.id.lahei_friends);
            TextView editNameButton=(TextView) popupContentView.findViewById(R.id.edit_name);
            // Delete and remark editing, with their separator lines, appear only for friends;
            // shield and blacklist are always shown.
            if (isFriend) {
                deleteButton.setVisibility(View.VISIBLE);
                editNameButton.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                lineEdit.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
                editNameButton.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                lineEdit.setVisibility(View.GONE);
            }
            // The labels follow the flags, so after an action changes a flag the next opening
            // shows the opposite label.
            if(!isBlacklisted){
                blacklistButton.setText("拉黑");
            } else {
                blacklistButton.setText("取消拉黑");
            }
            if(isShielded){
                shieldButton.setText("取消屏蔽");
            } else {
                shieldButton.setText("屏蔽");
            }
            popupContentView.findViewById(R.id.layout_edit_bg).setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            shieldButton.setOnClickListener(this);
            blacklistButton.setOnClickListener(this);
            editNameButton.setOnClickListener(this);
            // Covers the whole screen, so taps outside the menu items land on layout_edit_bg,
            // which dismisses the popup through onClick.
            popupWindow = new PopupWindow(popupContentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            // A background drawable is set so that outside touches and the back key can dismiss
            // the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            int[] location = new int[2];
            moreButton.getLocationOnScreen(location);
            popupWindow.showAtLocation(moreButton, Gravity.NO_GRAVITY, 0, 0);
        }
    }
    /**
     * Registers the accepted friendship with the server, saves the returned friend list as
     * contacts, switches the screen to the friend state and closes it.
     */
    private void addFriend(final String mFriendId) {
        Map<String,String> params=new HashMap<>();
        params.put("uid", ChatSession.uid);
        params.put("friendid", mFriendId);
        params.put("safeToken", ChatSession.safeToken);
        params.put("action", "addfriend");
        Request<JSONObject> request = new JsonPostRequest("https://api.example:32086/app-api/api/app/addfriend",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject result = (JSONObject) response;
                        try {
                            FriendListPOJO dto = JsonUtil.fromJson(result.toString(), FriendListPOJO.class);
                            // Success is response code 2000; each returned friend is saved with a
                            // status taken from ChatHelper.friendStatus.
                            if (2000 == result.getInt("code")) {
                                List<FriList> list = dto.getFriList();
                                if (list.size() > 0) {
                                    friendList.clear();
                                    for (int i = 0; i < list.size(); i++) {
                                        EaseUser user = new EaseUser(""+list.get(i).getFid());
                                        user.setContactStatus(ChatHelper.getInstance().friendStatus(user.getUsername()));
                                        user.setAvatar(list.get(i).getAvatar());
                                        user.setNick(list.get(i).getNickname());
                                        if (!TextUtils.isEmpty(list.get(i).getMark()))
                                            user.setMark(list.get(i).getMark());
                                        ChatHelper.getInstance().saveContact(user);
                                    }
                                }
                                // Message 1 makes the handler clear isInvited, set isFriend and
                                // change the button label.
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                Toast.makeText(FriendsInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FriendsInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                            }
                            // The screen finishes whether or not the code was 2000; an exception
                            // while parsing is only printed, and the screen then stays open.
                            Intent intent = new Intent();
                            setIntent(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("====", error.getMessage(), error);
            }
        }, params);
        // Ten second timeout with zero retries, so a slow add request fails once instead of being
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the shared request queue cancel this request by tag.
        request.setTag("addfriend");
        App.getInstence().getRequestQueue().add(request);
    }

    /**
     * Applies UI updates requested from network callbacks: 1 after a friend is added, 2 after a
     * remark is saved.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    isInvited = false;
                    isFriend = true;
                    sendButton.setText("发消息");
                    break;
                // A remark that is still empty leaves the name and title as they are.
                case 2:
                    if (!TextUtils.isEmpty(remark)) {
                        nameView.setText(remark);
                        titleView.setText(remark);
                    }
                default:
                    break;
            }
        };
    };

    /**
     * Opens an input dialog for the remark name; on confirm it posts the new remark and, on code
     * 2000, saves it to the local contact and shows it through handler message 2.
     */
    public void showEditRemarkDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MyCustomDialog inputDialog = new MyCustomDialog(FriendsInfoActivity.this);
                inputDialog.setContent("修改好友备注");
                inputDialog.setTitle(R.string.title_user_profile);
                final EditText editText = (EditText) inputDialog.getEditText();
                inputDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The remark field is set before the request, so it holds the typed text
                        // even if the request fails.
                        remark = editText.getText().toString();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("friendid", userId);
                        params.put("safeToken", ChatSession.safeToken);
                        params.put("uid", ChatSession.uid);
                        params.put("mark", remark);
                        params.put("action", "updateFriendMark");
                        VolleyHttpClient.getInstance().post(FriendsInfoActivity.this,
                                params,
                                "https://api.example:32086/app-api/api/app/updateFriendMark",
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        String result = (String) response;
                                        BaseResult dto = JsonUtil.fromJson(result, BaseResult.class);
                                        if (dto.getCode() == 2000) {
                                            EaseUser user = ChatHelper.getInstance().getUserFromDb(userId);
                                            user.setMark(remark);
                                            ContactDao.getInstance(FriendsInfoActivity.this).saveContact(user);
                                            // An empty remark is still saved as the mark, but the
                                            // display falls back to the stored nickname, so
                                            // clearing the remark shows the nick again.
                                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                                remark = user.getNick();
                                            }
                                            Message message = new Message();
                                            message.what = 2;
                                            handler.sendMessage(message);
                                        }
                                    }
                                });
                        inputDialog.dismiss();
                    }
                });
                inputDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputDialog.dismiss();
                    }
                });
                inputDialog.show();
            }
        });
    }


    /**
     * Reacts to chat connection loss while this screen is open; only a login from another device
     * leads to any action.
     */
    private class ConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // The SDK may call this off the main thread, so all UI work is posted to the UI
            // thread.
            FriendsInfoActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(error == EMError.USER_REMOVED){
                        // 帐号已经被移除
                    }else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        // Being logged out elsewhere shows a long toast, opens the main screen and
                        // closes this one.
                        Toast.makeText(FriendsInfoActivity.this, "您的账号在另外一台设备上登录，您被迫下线", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(FriendsInfoActivity.this, MainActivity.class));
                        finish();
                    } else {
                        // For removed accounts and for other errors, with or without a network,
                        // nothing is done.
                        if (NetUtils.hasNetwork(FriendsInfoActivity.this)){
                            //连接不到聊天服务器
                        }
                        else{
                            //当前网络不可用
                        }
                    }
                }
            });
        }
    }


}
