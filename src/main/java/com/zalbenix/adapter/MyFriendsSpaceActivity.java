/*
 * Shows a friend's profile screen: avatar and nickname come from the chat user utilities keyed by
 * friendId, and the name, signature and distance come from the launching intent. On creation it
 * requests the friend's device list and binds any non-empty result into a UserListAdapter,
 * creating the adapter once and then updating it. The more-icon popup offers removing the friend
 * from the blacklist through a confirm dialog that posts a removeBlacklist action. When parseData
 * receives a success, the friend is removed from the chat SDK blacklist, the local contact status
 * is updated, result 2 is set and the screen closes. The send button opens a chat with the friend.
 */
package com.zalbenix.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.chat.chatuidemo.ui.ChatActivity;
import com.zalbenix.chat.easeui.utils.EaseUserUtils;
import com.zalbenix.chat.easeui.domain.EaseUser;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.httpmanager.responsedata.DeviceInfoList;
import com.zalbenix.httpmanager.responsedata.DeviceManagerPOJO;
import com.zalbenix.widget.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendsSpaceActivity extends TaskActivity {

    private MyListView mListView;
    LinearLayout near_btn;
    private de.hdodenhof.circleimageview.CircleImageView avator_user_nearby;
    private Button talk_btn_send;
    private TextView tv_name,tv_distance,tv_talk;
    private String signature;
    /**
     * Created on the first non-empty device list; later lists go through setData instead of a new
     * adapter.
     */
    public UserListAdapter listAdapter;
    private int userId;
    private String username;
    private String distance;
    private String avatar;
    String userType;
    /**
     * Key for every lookup and request on this screen: avatar and nick, device list, blacklist
     * removal and chat.
     */
    String friendId;
    ImageView ivBack,ivMore;
    private TextView tvAddFriends,tvTitle;
    private View mPopup;
    /**
     * Rebuilt on each opening in showPopu; kept so the next tap and the dialog branch can dismiss
     * it.
     */
    private PopupWindow popu;
    private List mlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_space_item);
        // initData must run first, because initView reads username, friendId and signature from
        // the fields it fills.
        initData();
        initView();

    }

    boolean isShield = false;
    boolean isBlackList = false;
    boolean isFriends = false;

    private List<DeviceInfoList> personVos;


    public void initData(){
        Intent intent=getIntent();
        // Falls back to 1 when the intent carries no uid.
        userId=intent.getIntExtra("uid",1);
        username=intent.getStringExtra("userName");
        distance=intent.getStringExtra("distance");
        avatar = intent.getStringExtra("avatar");
        friendId = intent.getStringExtra("friendId");
        signature=intent.getStringExtra("signature");
    }

    public void initView(){
        avator_user_nearby= (de.hdodenhof.circleimageview.CircleImageView) findViewById(R.id.nearby_user_avator);
        tv_name= (TextView) findViewById(R.id.black_tv_name);
        tv_talk= (TextView) findViewById(R.id.tv_user_autograph);
        talk_btn_send= (Button) findViewById(R.id.talk_send);
        mListView= (MyListView) findViewById(R.id.tv_device_list);
        ivBack= (ImageView) findViewById(R.id.tv_back);
        ivMore= (ImageView) findViewById(R.id.tv_more);
        tvTitle= (TextView) findViewById(R.id.black_tv_title);
        // The title is set only when the intent supplied a name.
        if(username!=null){
            setTitle(username);
        }
        EaseUserUtils.setUserAvatarAndNick(this,friendId,avator_user_nearby,tv_name);
        EaseUserUtils.setUserNick(this,friendId,tvTitle);
         // Rows are drawn without dividers.
         mListView.setDivider(null);

        // Request parameters: the friend's id as uid, the session's safeToken, client type "2",
        // platform and the action name.
        Map<String,String> map = new HashMap<>();
        map.put("uid",friendId);
        map.put("safeToken",ChatSession.safeToken);
        map.put("clientType","2");
        map.put("platform", "android");
        map.put("action", "deviceManager");
        VolleyHttpClient.getInstance().get(this, map, "https://www.app-host.example:32086/service-api/api/app/deviceManager", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Gson maps the body onto DeviceManagerPOJO; a null result shows the network-error
                // toast, while a null or empty device list changes nothing and shows no message.
                com.zalbenix.httpmanager.responsedata.DeviceManagerPOJO deviceManagerPOJO = new Gson().fromJson(response, DeviceManagerPOJO.class);
                if (deviceManagerPOJO != null) {
                    List<com.zalbenix.httpmanager.responsedata.DeviceInfoList> personVos = deviceManagerPOJO.getDeviceInfoBodyList();
                    if (personVos != null && personVos.size() > 0) {
                        MyFriendsSpaceActivity.this.personVos = personVos;
                        // The first non-empty list creates and attaches the adapter; any later one
                        // replaces its data.
                        if (listAdapter == null) {
                            listAdapter = new UserListAdapter(MyFriendsSpaceActivity.this, personVos);
                            mListView.setAdapter(listAdapter);
                        } else {
                            listAdapter.setData(MyFriendsSpaceActivity.this.personVos);
                        }

                    }
                } else {
                    Toast.makeText(MyFriendsSpaceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Inflated once and reused as the content of every popup that showPopu builds.
        mPopup = View.inflate(this, R.layout.black_friends_pop, null);

        // Runs after setUserAvatarAndNick, so the name from the intent replaces the nick set
        // there.
        tv_name.setText(username);
        tv_talk.setText(signature);

        // The activity itself handles these clicks and dispatches on the view id in onClick.
        talk_btn_send.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void parseData(String parmars, BaseResult bean) {
        super.parseData(parmars, bean);
        // Dispatches on the action name the request was posted with.
        if (parmars.equals("removeBlacklist")) {
            // Only a non-null result with code 2000 goes on; any other result is ignored here with
            // no message.
            if (bean != null && bean.getCode() == 2000) {
                try {
                    // The SDK call runs first: if it throws, the toast is shown, the local contact
                    // is not updated and the screen stays open.
                    EMClient.getInstance().contactManager().removeUserFromBlackList(friendId + "");
                    // Uses the cached user when there is one, otherwise a new user with just the
                    // friend id.
                    EaseUser mEaseUser = ChatHelper.getInstance().getUserFromDb(String.valueOf(friendId));
                    if (mEaseUser == null) {
                        mEaseUser = new EaseUser(String.valueOf(friendId));
                    }
                    // Status mapping: null or 6 saves status 2, 1 or 5 saves status 1, and any
                    // other value (e.g. 3) saves nothing.
                    Integer value = ContactDao.getInstance(this).getContactStatus(friendId);
                    if (value != null && 6 != value) {
                        if (1 == value || 5 == value) {
                            mEaseUser.setContactStatus(1);
                            ContactDao.getInstance(this).saveContact(mEaseUser);
                        }
                    } else {
                        mEaseUser.setContactStatus(2);
                        ContactDao.getInstance(this).saveContact(mEaseUser);
                    }

                    isBlackList = false;
                    // Result code 2 goes back to the starting activity before the screen closes.
                    setResult(2);
                    finish();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    Toast.makeText(MyFriendsSpaceActivity.this, "移出黑名单失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (parmars.equals("deviceManager")) {
            // Same binding as the inline listener in initView, but here the result arrives already
            // parsed as the bean.
            DeviceManagerPOJO deviceManagerPOJO = (DeviceManagerPOJO) bean;
            if (deviceManagerPOJO != null) {
                List<DeviceInfoList> personVos = deviceManagerPOJO.getDeviceInfoBodyList();
                if (personVos != null && personVos.size() > 0) {
                    this.personVos = personVos;
                    if (listAdapter == null) {
                        listAdapter = new UserListAdapter(this, personVos);
                        mListView.setAdapter(listAdapter);
                    } else {
                        listAdapter.setData(MyFriendsSpaceActivity.this.personVos);
                    }

                }
            } else {
                Toast.makeText(MyFriendsSpaceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_more:
                showPopu();
                break;
            // Reached from the popup's remove-from-blacklist item set up in showPopu.
            case R.id.lahei_friends:
                final AlertDialog myDialog_lahei = new AlertDialog.Builder(this).create();
                myDialog_lahei.show();
                Window window_layout = myDialog_lahei.getWindow();
                // show() runs first so the dialog's own layout is installed before the window
                // content is replaced with the custom one.
                window_layout.setContentView(R.layout.tv_diary_delete);
                TextView tv_cancelupdate = (TextView) window_layout
                        .findViewById(R.id.tv_content);
                tv_cancelupdate.setText("确定移出黑名单？");
                myDialog_lahei.getWindow().findViewById(R.id.tv_ok)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A fresh params map holds only friendid for this post; the
                                // removeBlacklist branch of parseData handles the outcome.
                                MyFriendsSpaceActivity.this.params = new HashMap<>();
                                params.put("friendid", "" + friendId);

                                MyFriendsSpaceActivity.this.post("removeBlacklist", true, false, BaseResult.class);
                                myDialog_lahei.dismiss();
                            }
                        });
                myDialog_lahei.getWindow().findViewById(R.id.tv_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog_lahei.dismiss();
                            }
                        });
                // The popup is closed once the confirm dialog is up.
                if (popu != null && popu.isShowing()) {
                    popu.dismiss();
                }
                break;
            case R.id.talk_send:
                Intent intent = new Intent(this, ChatActivity.class);
                // The chat screen receives the friend's id under the key "userId".
                intent.putExtra("userId", friendId);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void showPopu() {

        // Toggles: a showing popup is dismissed, otherwise a new PopupWindow is built around the
        // shared mPopup view.
        if (popu != null && popu.isShowing()) {
            popu.dismiss();
        } else {
            RelativeLayout layout = (RelativeLayout) mPopup.findViewById(R.id.layout_station);
            View line = mPopup.findViewById(R.id.line);
            TextView tvDelete = (TextView) mPopup.findViewById(R.id.lahei_friends);
            tvDelete.setText("移出黑名单");
            tvDelete.setOnClickListener(this);

            popu = new PopupWindow(mPopup, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            BitmapDrawable bmp = new BitmapDrawable();
            // A background drawable is set so that outside touches dismiss the focusable popup.
            popu.setBackgroundDrawable(bmp);
            popu.setOutsideTouchable(true);
            popu.setFocusable(true);
            int[] location = new int[2];
            ivMore.getLocationOnScreen(location);
            // Places the popup 20 px left of the icon and 35 px above its bottom edge, e.g. an
            // icon at (1000, 60) with height 48 puts it at (980, 73).
            popu.showAtLocation(ivMore, Gravity.NO_GRAVITY, location[0] - 20, location[1] + ivMore.getHeight() - 35);
        }
    }
}
