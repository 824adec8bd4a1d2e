/*
 * Hosts a chat screen. The activity reads the chat partner's id and display extras from its launch
 * intent and passes all the extras to a chat fragment placed in the container. It keeps the chat
 * client signed in while the screen is open: login runs in onCreate and on every resume, but only
 * when a stored uid exists and the client has not logged in before. The progress dialog doubles as
 * a guard, so a new login is not started while it is showing. A connection listener is registered
 * in onCreate and removed in onDestroy; it returns to the main screen when the account signs in on
 * another device.
 */
package com.zalbenix.chat.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.NetUtils;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.chat.easeui.ui.EaseChatFragment;
import com.zalbenix.util.Const;
import com.zalbenix.widget.CustomProgressDialog;

/**
 * chat activity，EaseChatFragment was used {@link ChatFragment}
 */
public class ChatActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no chat screen is alive.
     */
    public static ChatActivity instance;
    public String userId;
    String nearbyName;
    String nearbyAvatar;
    String nearBy;
    private EaseChatFragment chatFragment;

    /**
     * "-1000" means no user. onCreate overwrites it from the key-value store, and autoLogin skips
     * login for this value or an empty one.
     */
    private String uid = "-1000";
    private CustomProgressDialog progressDialog;
    /**
     * Counts the attempts in the current login retry chain. It goes up at the start of each
     * loginChat run and is reset to zero after the third failure.
     */
    private int loginAttempts=0;  //尝试登录次数
    private ConnectionListener connectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_activity_chat);

        instance = this;
        // 聊天人或群id
        userId = getIntent().getExtras().getString("userId");
        nearbyName = getIntent().getExtras().getString("nearbyname");
        nearbyAvatar = getIntent().getExtras().getString("nearbyavatar");
        nearBy = getIntent().getExtras().getString("isNearBy");

        // The fragment receives the same extras bundle, so it reads the same userId as this
        // activity.
        chatFragment = new ChatFragment();
        //传入参数
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().
                add(R.id.container, chatFragment).commit();

        progressDialog = new CustomProgressDialog(ChatActivity.this, R.style.ImageloadingDialogStyle);
        uid = App.getInstence().getKeyValueDBService().getValue("uid");
        //跳转到聊天界面判断，是否登陆自动并保持登陆状态
        ChatHelper.getInstance().registerListeners();
        // onResume calls autoLogin again right after this. The dialog shown here keeps that second
        // call from starting a parallel login.
        autoLogin();

        // 注册一个监听连接状态的listener
        connectionListener = new ConnectionListener();
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        instance = null;
    }

    /**
     * 重写onNewIntent，传入新的值，方便刷新
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        String userId = intent.getStringExtra("userId");
        // Same conversation: this instance is kept. A different id finishes this screen and
        // relaunches with the new intent, so only one chat page exists at a time.
        if (this.userId.equals(userId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first. The activity finishes itself only when
        // EasyUtils.isSingleActivity returns true, and the super method is not called.
        chatFragment.handleBackPressed();
        if (EasyUtils.isSingleActivity(this)) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 未登录聊天服务时重新登录
        autoLogin();
    }


    // 聊天界面登录一次尝试登录聊天
    private void autoLogin() {
        if (!TextUtils.isEmpty(uid) && !"-1000".equals(uid)) {
            // Both checks must pass. If a previous login succeeded, or an attempt chain is still
            // showing the dialog, nothing is started.
            if (!EMClient.getInstance().isLoggedInBefore() && !progressDialog.isShowing()) {
                progressDialog.show();
                //有值并不是成功状态，开始登陆
                loginChat(uid, Const.HX_PWD);  //登录失败后返回，返回会调用onResum方法，然后再次登陆聊天
            }
        }
    }

    //登陆聊天服务器并加载会话
    public void loginChat(final String uid, final String upwd) {
        //使用runOnUiThread使Toast在主线程中显示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginAttempts ++;
                Toast.makeText(ChatActivity.this,"正在连接聊天服务，请稍后",Toast.LENGTH_LONG).show();
                // Login is asynchronous. The success path posts back to the UI thread before
                // touching the dialog or loading data.
                EMClient.getInstance().login(uid, upwd, new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    dismissProgressDialog();
                                }

                                // ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
                                // ** manually load all local groups and
                                // conversations in case we are auto login
                                EMClient.getInstance().groupManager().loadAllGroups();
                                // Loads the locally stored groups and conversations after each
                                // successful login, so the fragment has data to show.
                                EMClient.getInstance().chatManager().loadAllConversations();

                                Log.d("main", "登录聊天服务器成功！");
                                // "1" marks a successful login and "0" (set in onError) a failed
                                // one, in the shared key-value store.
                                App.getInstence().getKeyValueDBService().put("HX_LOGIN_FLAG", "1");
                            }
                        });

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d("main", "登录聊天服务器失败！");
                        App.getInstence().getKeyValueDBService().put("HX_LOGIN_FLAG", "0");
                        // The retry re-reads uid from the store rather than reusing the parameter.
                        String username = App.getInstence().getKeyValueDBService().getValue("uid");
                        //如果登陆失败，再次尝试
                        if (loginAttempts < 3) {
                            loginChat(username, Const.HX_PWD);
                        }else if (loginAttempts == 3){
                            loginAttempts = 0;
                            dismissProgressDialog();
                        }
                    }
                });
            }
        });
    }

    /** Posted to the UI thread, so login callbacks may call it; exceptions are swallowed. */
    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each callback is posted to the UI thread before it shows a toast or starts an activity.
     */
    private class ConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            ChatActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error == EMError.USER_REMOVED) {
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        //显示帐号在其他设备登录
                        // 在线的被踢下线
                        Toast.makeText(ChatActivity.this, "您的账号在另外一台设备上登录，您被迫下线", Toast.LENGTH_LONG).show();
                        // After the account is kicked off by a login elsewhere, the user is sent
                        // to the main screen and this chat page is closed.
                        startActivity(new Intent(ChatActivity.this, MainActivity.class));
                        finish();
                    } else {
                        if (NetUtils.hasNetwork(ChatActivity.this)) {

                        }
                    }
                }
            });
        }
    }
}
