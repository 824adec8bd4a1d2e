/*
 * Holds process-wide state for the app: the current uid and token loaded from the key-value cache,
 * lazily built Volley queues, and one shared MQTT client. onCreate fixes the HTML5 path in shared
 * preferences, loads the cache, then on a background thread registers push, logs into chat,
 * connects MQTT, restarts PushService and installs the crash handler. MQTT topics are built from a
 * stored device topic list plus the uid, and each incoming JSON message is rebroadcast locally
 * under an action chosen by its type. stop() returns the session to the visitor uid, and
 * showLoginDialog calls it before asking the user to log in.
 */
package com.zalbenix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.yangxiaolong.commonlib.data.ssl.HttpsStack;
import com.example.yangxiaolong.commonlib.data.ssl.SslConfig;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.zalbenix.chat.chatuidemo.ChatHelper;
import com.zalbenix.cache.DatabaseHelper;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;
import com.zalbenix.mqtt.DeviceValueForApp;
import com.zalbenix.mqtt.PushService;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.service.CrashHandler;
import com.zalbenix.util.AssetsUtils;
import com.zalbenix.util.BitmapUtil;
import com.zalbenix.util.Const;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The static mApp is assigned in onCreate, so static helpers that call getInstence depend on
 * onCreate having run first.
 */
public class App extends Application {
    /**
     * "-1000" is the uid that checkVistor treats as no logged-in user. The field is volatile
     * because onCreate's worker thread, the MQTT callbacks and connect threads read it while
     * stop() rewrites it.
     */
    private volatile String uid = "-1000";
    private volatile String token = "";
    private double lat;
    private double lng;
    private static RequestQueue requestQueue;
    private static RequestQueue httpsRequestQueue;
    private static App mApp;
    private static ValueCache mValueDBService;
    private static String ISLOGIN_KEY = "isLogin";
    public static String TAG = "==Mqtt==";
    private AlertDialog myDialog;
    private String host = "tcp://mqtt.example:55450";

    /**
     * Static and created lazily by initMqtt. connect() also synchronizes on this object so that
     * two threads do not both call connect on it.
     */
    private static MqttClient client;
    private String userName = "MQTT_USERNAME";
    private String passWord = "MQTT_PASSWORD";
    private MqttConnectOptions options;
    /**
     * Filled from the "h5path" preference in onCreate and left null until then.
     */
    public static String hfive_path;

    /**
     * The comma-joined topic list that was last fully subscribed. An empty value makes
     * startReconnect do a full connect rather than a resubscribe.
     */
    private String topic;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Binds push registration to the account Const.getUid returns. Both callbacks are empty, so
     * success or failure is not acted on.
     */
    public void registerXg(){
        Context context=getApplicationContext();
        XGPushManager.registerPush(context, Const.getUid(context),new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {

            }

            @Override
            public void onFail(Object data, int errCode, String msg) {

            }
        });
    }
    /**
     * Turns on the push library's debug logging, then registers twice: once with no account and
     * once bound to "exampleApp" plus the uid.
     */
    private void startXgPush(){
        XGPushConfig.enableDebug(this, true);

        Context context=getApplicationContext();
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {

            }

            @Override
            public void onFail(Object o, int i, String s) {

            }
        });
        XGPushManager.registerPush(context, "exampleApp" + Const.getUid(context), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {

            }

            @Override
            public void onFail(Object o, int i, String s) {

            }
        });

    }

    public void stopXgPush(){
        XGPushManager.unregisterPush(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        Const.initValues();
        // When "htmlUpdate" is false, the path is reset to the default under the cache directory;
        // when true, a stored path is kept and the default is written only if none exists. For a
        // cache dir D the default is D/files/html5.
        if (!Const.getSharedPreferences(getInstence()).getBoolean("htmlUpdate", false)) {
            Const.getSharedPreferences(getInstence()).edit().putString("h5path",
                    BitmapUtil.getCacheDir(getInstence()) + "/files/html5").apply();
        } else {
            hfive_path = Const.getSharedPreferences(getInstence()).getString("h5path", null);
            if (hfive_path == null) {
                Const.getSharedPreferences(getInstence()).edit().putString("h5path",
                        BitmapUtil.getCacheDir(getInstence()) + "/files/html5").apply();
            }
        }
        // apply() updates the in-memory preferences at once, so this read sees the value just
        // written on either branch.
        hfive_path = Const.getSharedPreferences(getInstence()).getString("h5path", null);
        AssetsUtils.init(mApp);
        // uid and token must be loaded here, before the worker thread below uses uid for chat
        // login and MQTT topics.
        initKeyValueDBService();
        // The order matters: push registration, chat login, MQTT connect and subscribe,
        // PushService restart, then the crash handler. All of it runs off the main thread because
        // these are network or service calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startXgPush();
                loginChat();
                startReconnect();
                subscribeMessage();
                initCrashHandler();
            }
        }).start();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static App getInstence() {
        return mApp;
    }

    private void initCrashHandler(){
        CrashHandler.getInstance().init(this.getApplicationContext());
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Registers the chat listeners, so that what the chat holds for the user is kept when it logs
     * in, and logs the chat in for a logged-in user, as the chat screens do.
     */
    public void loginChat() {
        ChatHelper.getInstance().registerListeners();
        // Skipped for a visitor or when the chat client already has a session. The chat password
        // is the shared constant Const.HX_PWD, and all callbacks are empty.
        if (!checkVistor() && !ChatHelper.getInstance().isLoggedIn()) {
            EMClient.getInstance().login(uid, Const.HX_PWD, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    public boolean checkVistor() {
        // TextUtils.isEmpty also covers null, which covers a uid the cache could not supply.
        return TextUtils.isEmpty(uid) || uid.equals("-1000");
    }

    /**
     * @return true when a user is logged in; otherwise shows the login dialog over activity
     */
    public boolean checkLogin(Activity activity) {
        if (checkVistor()) {
            showLoginDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Created on first call and reused afterwards, all on the application context so no activity
     * is held.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getInstence().getApplicationContext());
        }
        return requestQueue;
    }

    public RequestQueue getHttpsRequestQueue() {
        if (httpsRequestQueue == null) {
            // The certificate store comes from the raw resource and is handed to SslConfig
            // together with its password and port 8443. The queue built on it is cached like the
            // plain one.
            InputStream keyStore = getResources().openRawResource(R.raw.tomcat);
            HttpsStack httpStack = new HttpsStack(new SslConfig(keyStore, "KEYSTORE_PASSWORD", 8443));
            httpsRequestQueue = Volley.newRequestQueue(getInstence().getApplicationContext(), httpStack);
        }
        return httpsRequestQueue;
    }

    /**
     * Clearing topic makes the next startReconnect connect afresh. Stopping before starting forces
     * PushService to restart even if it is already running.
     */
    public void subscribeMessage() {
        topic = "";
        Intent intent = new Intent(mApp, PushService.class);
        stopService(intent);
        startService(intent);
    }

    /**
     * Lighter than subscribeMessage: it reconnects only when the client is disconnected and starts
     * PushService only when Const.isServiceWork reports it is not running, never stopping a
     * running instance.
     */
    public void reSubscribeMessage() {
        if (client == null) {
            initMqtt();
        }
        if (!client.isConnected()) {
            startReconnect();
        }
        if (!Const.isServiceWork(mApp, "com.zalbenix.mqtt.PushService")) {
            topic = "";
            Intent intent = new Intent(mApp, PushService.class);
            startService(intent);
        }
    }

    public void initKeyValueDBService() {
        // Reads the stored token and uid into the fields, replacing the "-1000" and "" defaults.
        mValueDBService = ValueCache.getInstance(getInstence());
        token = mValueDBService.getValue("token");
        uid = mValueDBService.getValue("uid");
    }

    public ValueCache getKeyValueDBService() {
        if (mValueDBService == null)
            mValueDBService = ValueCache.getInstance(getInstence());
        return mValueDBService;
    }

    /**
     * True once per install: the first call writes false, so a fresh install returns true and
     * every later call returns false.
     */
    public static boolean isFirstLogin() {
        boolean isFirstLogin = Const.getSharedPreferences(getInstence()).getBoolean(ISLOGIN_KEY, true);
        if (isFirstLogin) {
            Const.getSharedPreferences(getInstence()).edit().putBoolean(ISLOGIN_KEY, false).apply();
        }
        return isFirstLogin;
    }

    private void initMqtt() {
        try {
            // The client id is the uid plus "_" plus the current millisecond time, so each new
            // client gets a distinct id. Memory persistence keeps no in-flight state across
            // process restarts.
            client = new MqttClient(host, Const.getUid(this) + "_" + (new Date().getTime()), new MemoryPersistence());

            options = new MqttConnectOptions();
            // With a clean session the broker drops subscriptions on disconnect, so subscribe must
            // follow every connect, which connect() does.
            options.setCleanSession(true);
            options.setUserName(userName);
            options.setPassword(passWord.toCharArray());
            // Paho takes these values in seconds: a 50-second connect timeout and a 60-second
            // keep-alive.
            options.setConnectionTimeout(50);
            options.setKeepAliveInterval(60);

            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // A lost connection goes straight back through startReconnect, which rebuilds
                    // the topic list and connects again.
                    startReconnect();
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    try {
                        byte[] payload = message.getPayload();
                        if (payload != null && payload.length > 0) {
                            String jsonStr = new String(payload, "UTF-8");
                            if(!TextUtils.isEmpty(jsonStr)){
                                DeviceValueForApp data = Const.GSON.fromJson(jsonStr, DeviceValueForApp.class);
                                if (data != null) {
                                    String msgType = data.getType();
                                    // Type "V" maps to the value action, "B" to binding, "W" to
                                    // warn and "C" to status. Each carries the content as "msg",
                                    // and any other type is dropped.
                                    if ("V".equals(msgType)) {
                                        Intent value = new Intent("com.zalbenix.pushservice.mqtt.value");
                                        value.putExtra("msg", data.getContent());
                                        value.putExtra("deviceToken", topic);
                                        LocalBroadcastManager.getInstance(App.getInstence())
                                                .sendBroadcast(value);
                                    } else if ("B".equals(msgType)) {
                                        Intent unBindingIntent = new Intent("com.zalbenix.pushservice.mqtt.binding");
                                        unBindingIntent.putExtra("msg", data.getContent());
                                        unBindingIntent.putExtra("deviceToken", topic);
                                        LocalBroadcastManager.getInstance(App.getInstence())
                                                .sendBroadcast(unBindingIntent);
                                    } else if ("W".equals(msgType)) {
                                        Intent warn = new Intent("com.zalbenix.pushservice.mqtt.warn");
                                        warn.putExtra("msg", data.getContent());
                                        warn.putExtra("deviceToken", topic);
                                        LocalBroadcastManager.getInstance(App.getInstence())
                                                .sendBroadcast(warn);
                                    } else if ("C".equals(msgType)) {
                                        Intent status = new Intent("com.zalbenix.pushservice.mqtt.status");
                                        status.putExtra("msg", data.getContent());
                                        status.putExtra("deviceToken", topic);
                                        LocalBroadcastManager.getInstance(App.getInstence())
                                                .sendBroadcast(status);
                                    }
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Decoding and JSON errors are only logged, so a malformed message is
                        // dropped without leaving the callback.
                        e.printStackTrace();
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a logged-in user the list is the stored "mqttTopic" text plus "," plus uid, so "a,b"
     * with uid "42" gives "a,b,42". A visitor gets ",-1000", and topic is cleared to force a fresh
     * connect.
     */
    public void startReconnect() {
        String deviceTopic = "";
        if (!TextUtils.isEmpty(uid) && !uid.equals("-1000")) {
            deviceTopic = getKeyValueDBService().getText("mqttTopic");
        } else {
            topic = "";
        }

        if (client == null) {
            initMqtt();
        }

        deviceTopic = deviceTopic + "," + uid;
        try {
            // Empty topic or a disconnected client leads to a full connect. A connected client
            // whose list changed only subscribes to the new list, and an unchanged list does
            // nothing.
            if (TextUtils.isEmpty(topic)) {
                connect(deviceTopic);
            } else {
                if (!client.isConnected()) {
                    connect(deviceTopic);
                } else if (!topic.equals(deviceTopic)) {
                    subscribe(deviceTopic);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "---->startReconnect---- 4 ---->" + e.getMessage());
        }
    }

    /**
     * Runs on its own thread and swallows every exception. A failed connect or subscribe leaves
     * topic unchanged, so a later startReconnect tries again.
     */
    private void connect(final String topicList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (client) {
                        if (!client.isConnected()) {
                            client.connect(options);
                        }
                    }
                    subscribe(topicList);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Subscribes to each comma-separated topic; the topic list is only remembered when all subscriptions succeed.
     */
    private void subscribe(final String topicList) {
        if (client.isConnected()) {
            if (!TextUtils.isEmpty(topicList)) {
                String[] topicArray = topicList.split(",");
                if (topicArray != null && topicArray.length > 0) {
                    for (String topicItem : topicArray) {
                        // Skips empty entries, such as the leading one in ",-1000", and the text
                        // "null", which string concatenation produces when a null piece is joined
                        // into the list.
                        if (!TextUtils.isEmpty(topicItem) && !"null".equals(topicItem))
                            try {
                                // Subscribes at QoS 1.
                                client.subscribe(topicItem, 1);
                            } catch (MqttException e) {
                                return;
                            }
                    }
                    // Only reached when no subscribe threw. An exception returns early, so topic
                    // keeps its old value.
                    topic = topicList;
                }
            }
        }
    }

    /**
     * Resets the session to the visitor. It clears pending dynamics, switches the database to user
     * "-1000", logs out of chat, deletes the key-value cache and resets uid and token, then posts
     * RefreshEvent(10). subscribeMessage comes last so the restarted service sees the visitor uid.
     */
    public void stop() {
        PublishDynamicTask.pendingDynamics = new ArrayList<>();
        try {
            DatabaseHelper.switchUser(mApp, "-1000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the chat client signs out with the account
        ChatHelper.getInstance().logout(true, null);
        getKeyValueDBService().delete();
        uid = "-1000";
        token = "";
        EventBus.getDefault().post(new RefreshEvent(10));
        subscribeMessage();
    }

    public void dismissAlertDialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
            // Setting it to null makes the next showLoginDialog build a new dialog rather than
            // reshowing this one.
            myDialog = null;
        }
    }

    /**
     * Parses the digits starting at index j up to the next '.', returning the number and the index where parsing stopped.
     */
    public static int[] getValue(String versionName, int j) {
        int[] is = new int[2];
        StringBuilder value = new StringBuilder();
        while (j < versionName.length()) {
            char m = versionName.charAt(j);
            if (m == '.')
                break;
            value.append(versionName.charAt(j));
            j++;
        }
        is[0] = Integer.parseInt(value.toString());
        is[1] = j;
        return is;
    }

    /**
     * Set while a dialog built here is up and cleared by either of its buttons.
     */
    private boolean loginDialogShowFlag = false;

    public void showLoginDialog(final Activity activity) {

        // An existing dialog is reused: if it is showing nothing happens, otherwise it is shown
        // again. Only an exception while showing falls through to building a new one.
        if (myDialog != null) {
            try {
                if (loginDialogShowFlag && myDialog.isShowing()) {
                    return;
                } else if (myDialog.isShowing()) {
                    return;
                } else {
                    myDialog.show();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loginDialogShowFlag = true;
        myDialog = new AlertDialog.Builder(activity).create();
        // stop() runs before the dialog appears, so reaching this path through checkLogin logs the
        // session out to the visitor state.
        stop();
        // Posted to the UI thread because callers may be on a worker thread. The layout is set on
        // the window after show(), replacing the AlertDialog's default content.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myDialog.show();
                final Window windows = myDialog.getWindow();
                windows.setContentView(R.layout.dialog_login);
                windows.findViewById(R.id.tv_login_ok).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                // The "forceLogin" extra tells LoginActivity how it was opened.
                                intent.putExtra("forceLogin", true);
                                activity.startActivity(intent);
                                loginDialogShowFlag = false;
                            }
                        });
                windows.findViewById(R.id.tv_login_cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        loginDialogShowFlag = false;
                    }
                });
            }
        });

    }

    /**
     * Matches by substring, so "com.zalbenix" also matches a process named "com.zalbenix:push".
     * The loop scans every process rather than stopping at the first match.
     */
    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.contains(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

}
