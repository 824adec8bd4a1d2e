/*
 * Hosts a local HTML device page in a WebView and bridges it to native screens, dialogs and server
 * calls. The page asks for native work by navigating to URLs that carry markers such as
 * "?native_camera"; the inner WebViewClient intercepts these and turns them into activities,
 * dialogs or API requests. Native code answers by running JavaScript functions on the page, such
 * as initData, updatePage, updateImg and updateTime. Device status arrives from an HTTP request at
 * start, from local MQTT broadcasts and from EventBus events. A location client fills in the
 * address fields that the first page initialization sends. Picked images go through an activity
 * result, a JPEG save, an upload-token request and an upload, and the resulting key is passed back
 * to the page.
 */
package com.zalbenix.device;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.yangxiaolong.commonlib.widget.MyInputCustom;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.activity.ImageUploadToQiniuActivity;
import com.zalbenix.activity.MainActivity;
import com.zalbenix.activity.MyQRcodeActivity;
import com.zalbenix.activity.NewChangeMobileActivity;
import com.zalbenix.activity.ShareMyDevicesActivity;
import com.zalbenix.activity.TaskImageActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.diary.MainDiaryBookActivity;
import com.zalbenix.diary.ShareUrlActivity;
import com.zalbenix.httpmanager.request.VolleyHttpClient;
import com.zalbenix.httpmanager.responsedata.ClockListVos;
import com.zalbenix.httpmanager.responsedata.DeviceStatusPOJO;
import com.zalbenix.httpmanager.responsedata.QiNiuTokenResponse;
import com.zalbenix.jkyssocial.activity.CircleMainActivity;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.common.callback.UserInfoCache;
import com.zalbenix.jkyssocial.data.AddDynamicResult;
import com.zalbenix.jkyssocial.data.Circle;
import com.zalbenix.receiver.DeviceCtrlResponseEvent;
import com.zalbenix.receiver.PassStringEvent;
import com.zalbenix.receiver.RefreshEvent;
import com.zalbenix.receiver.WaterDispenserEvent;
import com.zalbenix.util.BitmapUtil;
import com.zalbenix.util.Const;
import com.zalbenix.util.ReadImgToBinary2;
import com.zalbenix.widget.MyProgressDialog;
import com.zalbenix.widget.wheel.DateTimePickerView;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on members inherited from TaskImageActivity, including requestParams, getApi, postApi,
 * onResult, bitmap, imagePath, showPhotoDialog and compressImage. The picker interface is
 * implemented so that showTimePicker can register this activity as the scroll listener.
 */
public class DeviceWebViewActivity extends TaskImageActivity implements DateTimePickerView.OnScrolledListener {

    private String deviceToken;
    private String token2;
    private int uid2;
    private String safeToken;
    private MyInputCustom inputDialog;
    private int deviceId;
    private String titleScript;
    /**
     * Holds the last URL that shouldOverrideUrlLoading saw. Both back handlers treat the page as
     * home when this value ends with href. Until the page first navigates, the value is empty, so
     * back falls through to canGoBack.
     */
    private String lastUrl = "";
    /**
     * Sent to the page as the reset-time value, either directly in initPage or as the first part
     * of the state string. It starts at 1, and onCreate sets it to 0 on the water dispenser page
     * once a "waterInqure" URL has stored its preference as false.
     */
    private int resetTimeFlag = 1;
    private MyProgressDialog progressDialog;
    private DateTimePickerView timePicker;
    private RelativeLayout timePickerLayout;
    private String jsCommand;
    private SoundPool soundPool;
    private int soundId;
    private String dptId;
    private String clockData;
    private String seq;
    /**
     * Neither clock list is read in this class; onActivityResult builds the initClock script from
     * clockData instead.
     */
    private List<ClockListVos> clockList = new ArrayList<ClockListVos>();
    private List<ClockListVos> clockVosList = new ArrayList<ClockListVos>();
    private int entryFlag;
    private int flagState;
    private int devMarkFlag;
    private int devStatus;
    private String title;
    private String uploadType = "";
    String circleId;//圈子id
    private String jishiMode;
    private String href;
    /**
     * Guards onPageFinished so that initPageData runs only after the first completed load. Later
     * in-page navigations dismiss the progress dialog but do not send initData again.
     */
    private int pageLoadCount = 0;
    boolean htmlUpdated;
    private WebView webView;
    private String pageUrl;
    /**
     * Forwards local MQTT value broadcasts to the page. A message containing "error" shows a
     * failure toast. Any other message is passed to updatePage only if it contains this activity's
     * device token, so messages for other devices are ignored.
     */
    private BroadcastReceiver mqttReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zalbenix.pushservice.mqtt.value")) {
                String msg = intent.getStringExtra("msg");
                String deviceTokenFromMQTT = intent.getStringExtra("deviceToken");
                if (msg != null && msg.contains("error")) {
                    Toast("设置失败，请稍后再试");
                } else {
                    if (deviceToken != null && msg != null && msg.contains(deviceToken)) {
                        String script = "updatePage(" + msg + ")";
                        webView.loadUrl("javascript:" + script);
                    }
                }
            }
        }
    };
    /**
     * Built lazily on the first offline response and reused afterwards, so repeated status replies
     * do not stack new dialogs.
     */
    private AlertDialog offlineDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_web_view);
        // The receiver is registered before any page loads, so a status broadcast sent by
        // requestDeviceStatus's reply can already reach this activity.
        registerMqttReceiver();
        htmlUpdated = Const.getSharedPreferences(activity).getBoolean("htmlUpdate", false);
        injectWindowManager((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE));
        webView = (WebView) findViewById(R.id.webView);
        Intent intent = getIntent();
        // Intent defaults: flag 1, deviceid 1, devStatus 6 and devMark 1. These feed flagState,
        // devMarkFlag and the state string.
        entryFlag = intent.getIntExtra("flag", 1);
        EventBus.getDefault().register(this);
        deviceId = intent.getIntExtra("deviceid", 1);
        devStatus = intent.getIntExtra("devStatus", 6);
        int devMark = intent.getIntExtra("devMark", 1);
        deviceToken = intent.getStringExtra("devToken");
        title = intent.getStringExtra("title");
        href = intent.getStringExtra("href");
        // The page path must resolve inside the HTML folder, otherwise the activity closes before
        // loading anything. String.valueOf turns a missing href into the text "null", which is
        // checked like any other path.
        if (!isInsideFolder(String.valueOf(App.hfive_path), String.valueOf(href))) {
            finish();
            return;
        }
        pageUrl = "file://" + App.hfive_path + href;
        File file = new File(App.hfive_path + href);
        if (file.exists()) {
            Toast.makeText(activity, "正在加载页面", Toast.LENGTH_SHORT).show();
        }

        circleId = intent.getStringExtra("circleid");

        // Token and uid are read here and again in initPage and initPageWithState. A uid that is
        // not a number leaves uid2 at 0.
        token2 = keyValueStore.getValue("token");
        try {
            uid2 = Integer.valueOf(Const.getUid(activity));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Because && binds tighter than ||, the status request is skipped only when title equals
        // one of the two fixed titles. An empty or null title always triggers the request.
        if (TextUtils.isEmpty(title) || !title.equals("水站_水站") && !title.equals("广告机_广告机")) {
            requestDeviceStatus();
        }
        startLocation();
        progressDialog = MyProgressDialog.creatDialog(activity);
        progressDialog.show();
        // flagState and devMarkFlag collapse any incoming value to 1 or 0; for example, a flag of
        // 2 gives flagState 0.
        if (entryFlag == 1) {
            flagState = 1;
        } else {
            flagState = 0;
        }
        if (devMark == 1) {
            devMarkFlag = 1;
        } else {
            devMarkFlag = 0;
        }
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new DeviceWebViewClient());
        // Only the water dispenser page reads the stored preference. Its default of true keeps
        // resetTimeFlag at 1 until the "waterInqure" branch writes false.
        if (pageUrl.endsWith("waterDispenser/index.html")) {
            if (!Const.getSharedPreferences(activity).getBoolean("waterDispenserNotResetTime", true)) {
                resetTimeFlag = 0;
            }
        }
        webView.loadUrl(pageUrl);

        // On the home page the listener finishes the activity and still returns false. On other
        // pages it consumes back by calling goBack when history exists.
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键时的操作
                    if (lastUrl.endsWith(href)) { // 如当前页面是首页,那么直接关闭
                        finish();
                    } else if (webView.canGoBack()) { // 返回事件依然受webview管理
                        webView.goBack();
                        return true;
                    } else { // 无法后退时执行finish操作
                        finish();
                    }
                }
                return false;
            }
        });
        //开启js支持，webview
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);

        // 开启 Application Cache 功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        String cacheDirPath = getCacheDir().getAbsolutePath();
        webSettings.setDatabasePath(cacheDirPath);

        // From KitKat on, cached content is preferred and the network is used only when nothing is
        // cached. Older versions skip the cache entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存，没有缓存时从网络加载
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络加载
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//使用JS打开新窗口
//          启用 DOM storage API功能
        webSettings.setDomStorageEnabled(true);
//          启用 Database storage API 功能
        webSettings.setDatabaseEnabled(true);
//          设置 Application Caches 缓存目录的最大空间
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
//          设置数据库缓存路径
        String databasePath = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();

        webSettings.setPluginState(WebSettings.PluginState.ON);
        /**图片加载**/
        webSettings.setBlockNetworkImage(false);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(databasePath);
        webView.requestFocus();
    }

    /**
     * Strips any query or fragment, decodes percent escapes, turns backslashes into slashes, and
     * then compares canonical paths. For example, base "/h5/" and relative "dev/a.html?x=1" give
     * target "/h5/dev/a.html", which starts with "/h5/", so the result is true. For "../etc/x",
     * the target resolves to "/etc/x", so the result is false.
     */
    private static boolean isInsideFolder(String base, String relative) {
        String path = relative;
        int cut = path.indexOf('?');
        int hash = path.indexOf('#');
        // Cuts at whichever of '?' or '#' comes first. For "a#b?c", hash is at 1 and '?' is at 3,
        // so the path becomes "a".
        if (hash >= 0 && (cut < 0 || hash < cut)) {
            cut = hash;
        }
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // Decoding happens after the cut, so an encoded "%3F" becomes a literal '?' in the file
        // name rather than ending the path.
        path = Uri.decode(path).replace('\\', '/');
        try {
            File baseDir = new File(base).getCanonicalFile();
            // Canonical resolution collapses ".." segments and symlinks before the prefix test. A
            // separator is appended to the base unless it already ends with one, so a sibling such
            // as "/h5x" does not match base "/h5". If the paths cannot be resolved, the
            // IOException gives false.
            File target = new File(base + path).getCanonicalFile();
            return target.equals(baseDir)
                    || target.getPath().startsWith(baseDir.getPath().endsWith(File.separator)
                    ? baseDir.getPath() : baseDir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends a GET request with deviceid, uid, the stored token and an action name. The response is
     * parsed with Gson, and only code 2000 is acted on.
     */
    private void requestDeviceStatus() {
        requestParams = new HashMap<String, String>();

        String uid = "" + uid2;
        requestParams.put("deviceid", deviceId + "");
        requestParams.put("uid", uid);
        safeToken = App.getInstence().getKeyValueDBService().getValue("token");
        requestParams.put("safeToken", safeToken);
        String action = "getDeviceStatus";
        requestParams.put("action", action);
        String url = "https://device-cloud.example:32086/cloud-api/api/app/getDeviceStatus";

        VolleyHttpClient.getInstance().get(activity, requestParams, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", "response = " + response);
                Gson gson = new Gson();
                DeviceStatusPOJO deviceStatusPOJO = gson.fromJson(response, DeviceStatusPOJO.class);
                // On success, the online status is rebroadcast under a separate status action,
                // together with this device token, for other listeners in the app.
                if (deviceStatusPOJO.getCode() == 2000) {
                    Intent intent = new Intent("com.zalbenix.pushservice.mqtt.status");
                    intent.putExtra("msg", "" + deviceStatusPOJO.getDeviceStatusBody().getOnlinestatu());
                    intent.putExtra("deviceToken", deviceToken);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    // Any online status other than 1 shows the offline dialog. Pressing the button
                    // dismisses the dialog and closes the activity, so no control is possible
                    // while the device is offline.
                    if (deviceStatusPOJO.getDeviceStatusBody().getOnlinestatu() != 1) {
                        if(offlineDialog == null){
                            AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceWebViewActivity.this);
                            dialog.setTitle("提示");
                            dialog.setMessage("设备处于离线状态，暂时无法控制!");
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (offlineDialog != null && offlineDialog.isShowing()){
                                        offlineDialog.dismiss();
                                        finish();
                                    }
                                }
                            });
                            offlineDialog = dialog.create();
                        }
                        offlineDialog.show();
                    }
                }
            }
        });
    }


    /**
     * Registers with the local broadcast manager, so only broadcasts sent inside this app reach
     * mqttReceiver. onDestroy undoes this.
     */
    public void registerMqttReceiver() {
        IntentFilter filter = null;
        filter = new IntentFilter();
        filter.addAction("com.zalbenix.pushservice.mqtt.value");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mqttReceiver, filter);
    }

    // 通过反射替换 WebView 内部配置回调持有的 WindowManager
    public void injectWindowManager(WindowManager wm){
        // Follows the private field chain mWebViewCore, then mBrowserFrame, then the static
        // sConfigCallback, and sets that callback's mWindowManager to the application-context
        // window manager. If any field does not exist on the running WebView, the exception is
        // swallowed and nothing changes.
        try {
            Class rootClass = null;
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            rootClass = field.getType();
            field = rootClass.getDeclaredField("mBrowserFrame");
            rootClass = field.getType();
            field = rootClass.getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if(null != configCallback){
                field = field.getType().getDeclaredField("mWindowManager");
                field.setAccessible(true);
                field.set(configCallback, wm);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resumes the WebView and its JavaScript timers, which onPause stopped, and asks the app to
     * subscribe to its messages again.
     */
    protected void onResume() {
        super.onResume();
        if (mqttReceiver == null) {
            registerMqttReceiver();
        }
        webView.resumeTimers();
        webView.onResume();
        App.getInstence().reSubscribeMessage();

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    /**
     * Removes every view from the window's decor view before finishing, which detaches the WebView
     * from the screen at once.
     */
    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    //webivew加载网页返回数据的时候回调此方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each request code stands for one native screen started from the page or from an
        // inherited photo dialog. Results with a null intent are ignored in every branch except
        // 258 and 99.
        if (requestCode == 999) {//定时页面回调
            if (intent != null) {
                jsCommand = "initClock(" + clockData + ")";
                webView.loadUrl("javascript:" + jsCommand);
            }
        } else if (requestCode == 258) {
            // Code 258 does not read the intent; it uploads whatever bitmap the inherited capture
            // flow has already set.
            saveAndUploadBitmap();
        } else if (requestCode == 257) {
            // Code 257 turns a content URI into a file path, decodes the file into bytes and then
            // into the bitmap, and saves it before uploading. Any failure along the way is only
            // logged.
            if (intent != null) {
                Uri uri = null;
                uri = intent.getData();
                if (uri != null) {
                    String path = BitmapUtil.uri2StringPath(activity, uri);
                    try {
                        byte[] dataKb = BitmapUtil.decodeBitmap(path);
                        if (dataKb != null) {
                            bitmap = BitmapFactory.decodeByteArray(dataKb, 0, dataKb.length);
                            BitmapUtil.savaBitmap(bitmap);
                            saveAndUploadBitmap();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 259) {
            // Code 259 takes a file path from the "path" extra. A null decode result skips the
            // upload.
            if (intent != null) {
                imagePath = intent.getStringExtra("path");
                byte[] dataKb = BitmapUtil.decodeBitmap(imagePath);
                if (dataKb != null) {
                    bitmap = BitmapFactory.decodeByteArray(dataKb, 0, dataKb.length);
                    saveAndUploadBitmap();
                }
            }
        }else if(requestCode == 99){
            // Code 99 comes from the publish screen: result 99 steps the WebView back, and result
            // 98 shows a success toast.
            if(resultCode == 99){
                webView.goBack();
            }else if(resultCode == 98){
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 96) {//滚动广告的添加图片
            // Code 96 carries the width in "size" and the height in "type". All three values must
            // be present, for example 750, 100 and a key, before updateImg receives them as quoted
            // strings.
            if (intent != null) {
                int width = intent.getIntExtra("size", 0);
                int height = intent.getIntExtra("type", 0);
                String imageName = intent.getStringExtra("imageKey");
                if (width != 0 && height != 0 && !TextUtils.isEmpty(imageName)) {
                    jsCommand = "updateImg('" + imageName + "','" + width + "','" + height + "')";
                    Log.i("str_refresh", jsCommand);
                    webView.loadUrl("javascript:" + jsCommand);
                }
            }
        } else if (requestCode == 95) {//通道扫码的回调
            // The scanned text is JSON-quoted, so quotes or backslashes in it cannot break the
            // addChannel call.
            if (intent != null) {
                jsCommand = "addChannel(" + JSONObject.quote(intent.getStringExtra("fromWebView_scan")) + ")";
                Log.i("str_refresh", jsCommand);
                webView.loadUrl("javascript:" + jsCommand);
            }
        }
    }


    String pendingScript;

    /**
     * Saves the current bitmap as a JPEG and gives the page a base64 preview through imgBase64,
     * then asks for an upload token. The token reply arrives in onResult as "getQiNiuToken" and
     * continues in uploadImage.
     */
    private void saveAndUploadBitmap() {


        try {
            BitmapUtil.saveBitmapAsJpeg(getBitmap(), activity);
            pendingScript = "imgBase64('" + ReadImgToBinary2.bitmaptoString(bitmap) + "')";
            webView.loadUrl("javascript:" + pendingScript);
            getApi("getQiNiuToken", true, false, QiNiuTokenResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = false;
        // Any key other than back returns false, which leaves it unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intercept = goBackOrFinish();
        }
        return intercept;
    }

    /**
     * Returns false only in the home-page case, where it finishes. Stepping back and finishing
     * with no history both return true. The native_goback branch calls this repeatedly.
     */
    private boolean goBackOrFinish() {
        boolean intercept = true;
        if (lastUrl.endsWith(href)) {
            intercept = false;
            finish();
        } else if (webView.canGoBack()) {

            // Going back prefers cached pages so the previous page is restored without reloading
            // from the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
        } else {
            finish();
        }
        return intercept;
    }

    private void initPageData() {
        initPageWithState();
    }

    //页面初始化后加载数据，不做判断
    private void initPage() {
        // Sends initData with resetTimeFlag alone as the last argument. onResult calls this after
        // a background update, so the page reloads its data without the location state.
        deviceToken = getIntent().getStringExtra("devToken");
        token2 = keyValueStore.getValue("token");
        try {
            uid2 = Integer.valueOf(Const.getUid(activity));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        UserInfoCache.getSettingInt(getContext(), getPackageName(), 0);
        // The title is JSON-quoted, while the token and device token are placed inside single
        // quotes without escaping.
        jsCommand = "initData('" + token2 + "','" + deviceToken + "'," + uid2 + "," + flagState + "," + devMarkFlag + "," + JSONObject.quote(title) + ",'" + resetTimeFlag + "')";
        Log.i("str_refresh", jsCommand);
        webView.loadUrl("javascript:" + jsCommand);
    }

    private String userProvince;
    private String userCity;
    private String userDistrict;

    /**
     * Used for the first page load. It sends the same initData arguments as initPage, but the last
     * one is a state string that also carries the location and device status.
     */
    private void initPageWithState() {
        deviceToken = getIntent().getStringExtra("devToken");
        token2 = keyValueStore.getValue("token");
        try {
            uid2 = Integer.valueOf(Const.getUid(activity));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        UserInfoCache.getSettingInt(getContext(), getPackageName(), 0);
        String state;
        // Joins the parts with underscores, for example "1_P_C_D_6". If the location has not
        // arrived yet, the three address parts become the text "null".
        state = resetTimeFlag + "_" + userProvince + "_" + userCity + "_" + userDistrict + "_" + devStatus;
        jsCommand = "initData('" + token2 + "','" + deviceToken + "'," + uid2 + "," + flagState + "," + devMarkFlag + "," + JSONObject.quote(title) + ",'" + state + "')";

        webView.loadUrl("javascript:" + jsCommand);
    }

    private LocationClient locationClient = null;

    /**
     * Required by the picker listener interface; scrolling the picker needs no action here.
     */
    @Override
    public void OnScrolled(String mTime) {

    }

    /**
     * 页面回调类
     */
    private class DeviceWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress dialog shown in onCreate is closed on every finished load, but the page
            // is initialized only once.
            progressDialog.dismiss();
            if (pageLoadCount == 0) {
                initPageData();
                pageLoadCount++;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Read before branching so that the timing branch can test whether both parameters are
            // present.
            dptId = Uri.parse(url).getQueryParameter("native_dptId");
            seq = Uri.parse(url).getQueryParameter("seq");
            Log.i("should", "should url = " + url);
            // The return value at the end depends on this flag alone. Any URL containing "native_"
            // or "bg?" is kept from loading, even when no branch matched it.
            boolean nativeCall = url.contains("native_") || url.contains("bg?");

            lastUrl = url;
            Intent intent = new Intent();
            if (url.contains("?native_bg")) {
                // Turns every '?' into '#' and splits on the marker. For "a.html?native_bgimg_1",
                // the parts are "a.html" and "img_1", and "img_1" becomes the background. Any
                // other number of parts shows a failure toast and stops.
                String[] split = url.replace("?", "#").split("#native_bg");
                if (split.length == 2) {
                    url = split[1];
                } else {
                    Toast.makeText(DeviceWebViewActivity.this, "背景切换失败", 1).show();
                    return true;
                }
                requestParams = new HashMap<String, String>();
                requestParams.put("devicetoken", deviceToken);
                requestParams.put("backgroundurl", url);
                postApi("updBackgroundForDevice", false, false, BaseResult.class);
            } else if (url.contains("?native_social")) {//跳转到圈子
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                    // The whole decoded URL after the marker is parsed as the JSON of a Circle and
                    // passed on to the circle screen.
                    intent.putExtra("circle", Const.GSON.fromJson(url.split("\\?native_social")[1], Circle.class));
                    intent.setClass(DeviceWebViewActivity.this, CircleMainActivity.class);
                    DeviceWebViewActivity.this.startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("?native_help")) {//跳转到帮助发布
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                    // After decoding, the text after the marker is split on '&': part 0 is the
                    // circle id and part 1 is the text. For "?native_help12&hi", that gives circle
                    // "12" and word "hi". A missing part throws, the exception is caught, and the
                    // method falls through to the final return.
                    String[] param = url.split("\\?native_help")[1].split("&");
                    intent.putExtra("word", param[1]);
                    intent.putExtra("circleId", param[0]);
                    intent.setClass(DeviceWebViewActivity.this, NewPublishDynamicFromH5Activity.class);
                    startActivityForResult(intent, 99);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("?native_feedback")) {//跳转到建议
                try {

                    intent.putExtra("deviceToken", deviceToken);
                    intent.setClass(DeviceWebViewActivity.this, DeviceFeedBackActivity.class);
                    startActivityForResult(intent, 100);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.endsWith("?native_rightBar1")) {
                intent.setClass(DeviceWebViewActivity.this, ShareMyDevicesActivity.class);
                intent.putExtra("deviceid",deviceId);
                intent.putExtra("deviceToken",deviceToken);
                startActivity(intent);
            } else if (url.endsWith("?native_5327.mp3")) {
                // The sound pool is created on first use with a single stream, and the loaded
                // sound id is reused for every later play.
                if (soundPool == null) {
                    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                    soundId = soundPool.load(DeviceWebViewActivity.this, R.raw.music_5327, 1);
                }
                soundPool.play(soundId, 1, 1, 1, 0, 1f);
            } else if (url.endsWith("?native_rightBar2")) {
                intent.setClass(DeviceWebViewActivity.this, ReportLossActivity.class);
                intent.putExtra("deviceid",deviceId);
                startActivity(intent);
            } else if (url.endsWith("?native_rightBar3")) {//显示删除弹框
                showUnbindDialog();
            } else if (url.contains("?native_goback")) {//返回前一个页面几级
                // Splits on "page=" and steps back that many times; for example, "page=3" calls
                // goBackOrFinish three times. A missing or non-numeric count does nothing.
                String[] strings = url.split("page=");
                Integer page = null;
                try {
                    if (strings.length > 1) {
                        page = Integer.valueOf(strings[1]);
                    }
                } catch (NumberFormatException e) {
                }
                if (page != null && page > 0) {
                    for (int i = 0; i < page; i++) {
                        goBackOrFinish();
                    }
                }
            } else if (url.endsWith("?native_rightBar4")) {
                intent.putExtra("deviceid",deviceId);
                intent.setClass(DeviceWebViewActivity.this,GuaranteedActivity.class);
                startActivity(intent);
            } else if (url.endsWith("?native_diary")) {//运行记录
                intent.setClass(DeviceWebViewActivity.this, MainDiaryBookActivity.class);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(dptId) && !TextUtils.isEmpty(seq)) {//定时页面
                Intent timingIntent = new Intent();
                timingIntent.putExtra("dptId", dptId);
                timingIntent.putExtra("deviceToken", deviceToken);
                timingIntent.putExtra("seq", seq);
                timingIntent.putExtra("deviceid",deviceId);
                timingIntent.setClass(DeviceWebViewActivity.this, TimingActivity.class);
                DeviceWebViewActivity.this.startActivityForResult(timingIntent, 999);
            } else if (url.endsWith("?native_back")) {
                finish();
            } else if (url.endsWith("?native_camera")) {
                // Camera URLs on the ad machine page use the separate upload screen with result
                // code 96. The others go through the inherited photo dialog, and uploadType later
                // decides how uploadImage applies the key.
                if (url.contains("adMachine")) {
                    startActivityForResult(new Intent(getApplicationContext(), ImageUploadToQiniuActivity.class), 96);
                } else {
                    if (url.contains("waterDispenser")) {
                        uploadType = "waterDispenser";
                    }
                    showPhotoDialog(uploadType);
                }
            } else if (url.endsWith("?native_guangGaoCamera")) {//广告机图片
                uploadType = "guangGaoCamera";
                showPhotoDialog(uploadType);
            } else if (url.endsWith("?native_outTip")){//超时提示
                UserInfoCache.putSettingInt(getContext(),getPackageName(),1);
            } else if (url.endsWith("?native_rightBar0")) {
                showRenameDialog();
            } else if (url.contains("bg?")) {
                // Whatever follows the first '?' is both posted as the new background and passed
                // to updateBg as raw script text.
                String[] split = url.split("\\?");
                String s = split[1];
                requestParams = new HashMap<String, String>();
                requestParams.put("devicetoken", deviceToken);
                requestParams.put("backgroundurl", s);
                postApi("updBackgroundForDevice", true, false, BaseResult.class);
                pendingScript = "updateBg(" + s + ")";
                webView.loadUrl("javascript:" + pendingScript);
            } else if (url.contains("?native_community")) {//跳转到圈子
                if (!TextUtils.isEmpty(circleId)) {
                    Intent circleIntent = new Intent(activity, CircleMainActivity.class);
                    circleIntent.putExtra("circleid", circleId);
                    activity.startActivity(circleIntent);
                } else {
                    Toast.makeText(activity, "该用户暂时未设置圈子", Toast.LENGTH_SHORT).show();
                }
            } else if (url.contains("?native_shop")) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String[] param = url.split("\\?native_shop");
                if (param[1] != null) {
                    // The text after the marker is split on "title=": part 0 is the link and part
                    // 1 is the title. A link starting with "http" replaces the intent with an
                    // ACTION_VIEW intent for that URI; any other text opens TaoBaActivity.
                    String[] title_url = param[1].split("title=");
                    if (title_url.length > 0) {
                        Intent intent_tb = new Intent(DeviceWebViewActivity.this, TaoBaActivity.class);
                        if (title_url[0].startsWith("http")) {
                            intent_tb.putExtra("url", title_url[0]);
                            Uri uri = Uri.parse(title_url[0]);
                            intent_tb = new Intent(Intent.ACTION_VIEW, uri);
                        }
                        if (title_url.length > 1) {
                            String value = title_url[1] == null ? "-1" : title_url[1];
                            intent_tb.putExtra("title", value);
                        }
                        startActivity(intent_tb);
                    }
                }

            } else if (url.contains("?native_saoYiSao1")) {
                Intent scanIntent = new Intent(DeviceWebViewActivity.this, CaptureActivity.class);
                scanIntent.putExtra("from", "saoYiSao1");
                DeviceWebViewActivity.this.startActivity(scanIntent);
            } else if (url.contains("?native_saoYiSao")) {//扫码进入该页面
                Intent scanIntent = new Intent(DeviceWebViewActivity.this, CaptureActivity.class);
                scanIntent.putExtra("from", "saoYiSao");
                DeviceWebViewActivity.this.startActivity(scanIntent);
            } else if (url.contains("?native_scan")) {//扫码添加摄像头通道

                Intent scanIntent = new Intent(DeviceWebViewActivity.this, CaptureActivity.class);
                scanIntent.putExtra("from", "scan");

                startActivityForResult(scanIntent, 95);
            } else if (url.contains("?native_erWeiMa")) {//二维码跳转
                String code = url.split("\\?native_erWeiMa")[1];
                Intent erWeiIntent = new Intent(DeviceWebViewActivity.this, MyQRcodeActivity.class);
                erWeiIntent.putExtra("invideCode", code);
                DeviceWebViewActivity.this.startActivity(erWeiIntent);
            } else if (url.contains("?native_xiuGaiMobile")) {//修改手机绑定
                String number = url.split("\\?native_xiuGaiMobile")[1];
                Intent modifyIntent = new Intent(DeviceWebViewActivity.this, NewChangeMobileActivity.class);
                modifyIntent.putExtra("number", number);
                modifyIntent.putExtra("isBandWinxin", false);
                modifyIntent.putExtra("which", "DeviceWebViewActivity");
                DeviceWebViewActivity.this.startActivity(modifyIntent);
            } else if (url.endsWith("?native_waterJishi0") || url.endsWith("?native_waterJishi1")) {
                // The mode is kept in a field because the picker buttons read it later:
                // "waterJishi0" gives 0 and "waterJishi1" gives 1 in updateTime.
                jishiMode = url.endsWith("?native_waterJishi0") ? "waterJishi0" : "waterJishi1";
                showTimePicker();
            } else if (url.endsWith("native_addGoods")) {//加号
                // Passes a fixed image key to the page's updateImg.
                webView.loadUrl("javascript:updateImg('321_1492278733420')");
            }else if (url.contains("?native_share=")) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String[] param = url.split("\\?native_share=");
                if (param[1] != null) {
                    //1.分享链接  2.分享title 3.分享内容
                    String[] title_url = param[1].split("&");
                    // The text after the marker is split on '&' into link, title and description,
                    // and all three parts must be present before the share screen opens.
                    if (title_url.length > 2) {
                        Intent intent_tb = new Intent(DeviceWebViewActivity.this.activity, ShareUrlActivity.class);
                        intent_tb.putExtra("shareUrl", title_url[0]);
                        String value = title_url[1] == null ? "分享" : title_url[1];
                        intent_tb.putExtra("title", value);
                        String value2 = title_url[2];
                        intent_tb.putExtra("description", value2);
                        DeviceWebViewActivity.this.startActivity(intent_tb);
                    }
                }
            }else if(url.endsWith("waterInqure")){//查询界面
                // Stores false, which later makes onCreate send resetTimeFlag 0 when the water
                // dispenser page is opened again.
                Const.getSharedPreferences(activity).edit().putBoolean("waterDispenserNotResetTime", false).apply();
            } else if (url.contains("native_postDynamic")) {//发布动态
                String resultString = "";
                String publishMsg = url.split("\\?native_postDynamic")[1];
                try {
                    resultString = URLDecoder.decode(publishMsg, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PostDynamicEntity result = null;
                try {
                    result = new Gson().fromJson(resultString, PostDynamicEntity.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (result != null) {
                    List<String> splitPics = new ArrayList<>();
                    if (result.getPicUrls() != null && result.getPicUrls().length() > 0) {
                        // The comma-separated picture list is split and blank entries are dropped,
                        // so "a.jpg,,b.jpg" gives two pictures.
                        String[] split1 = result.getPicUrls().split(",");
                        if (split1 != null && split1.length > 0) {
                            for (String image : split1) {
                                if (!TextUtils.isEmpty(image)) {
                                    splitPics.add(image);
                                }
                            }
                        }
                    }
                    publishDynamic(result.getCircleId(), result.getContent(), result.getTitle(), splitPics);
                }
            }else if (url.contains("native_iphone")){//打电话
                String number = url.split("\\?native_iphone")[1];
                // Without the call permission, this asks for it and returns false, so no call is
                // placed this time.
                if(android.support.v4.app.ActivityCompat.checkSelfPermission((Context) activity,"android.permission.CALL_PHONE") != 0){
                    DeviceWebViewActivity.this.requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 1);
                    return false;
                }
                Intent callPhone = new Intent("android.intent.action.CALL", Uri.parse("tel:"+number));
                startActivity(callPhone);
            }
            return nativeCall || super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 发布动态
     */
    private void publishDynamic(String circle, String content, String title, List<String> picList) {
        // The callback receives the raw result and casts it to AddDynamicResult. The page is told
        // loadDataResult('1') when a dynamic comes back and '2' otherwise.
        ApiClient.addDynamic(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int type, int reqId, Object dynamic) {
                onDynamicResult(type, reqId, (AddDynamicResult) dynamic);
            }
            public void onDynamicResult(int type, int reqId, AddDynamicResult response) {
                hideLoading();
                hideKeyBoard();
                if (response != null && response.getDynamic() != null) {
                    Toast("发布成功");
                    webView.loadUrl("javascript:loadDataResult('1')");
                } else {
                    Toast("动态发送失败");
                    webView.loadUrl("javascript:loadDataResult('2')");
                }
            }
        }, 3, getContext(), content, picList, circle, title);
    }

    /**
     * 时间选择器
     */
    private void showTimePicker() {
        // The dialog must be shown before its window accepts the custom content view and before
        // its views can be found.
        final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        Window window = msgDialog.getWindow();
        window.setContentView(R.layout.view_date_time_select);
        timePicker = (DateTimePickerView) window.findViewById(R.id.time_picker);
        timePickerLayout = (RelativeLayout) window.findViewById(R.id.add_view_date_time);
        timePickerLayout.setBackgroundColor(Color.TRANSPARENT);
        timePickerLayout.getBackground().setAlpha(0);
        timePicker.setSelectTime2Day();
        timePicker.setCanOverNow(false);
        timePicker.setOnTimeViewScrolledListener(DeviceWebViewActivity.this);
        msgDialog.getWindow().findViewById(R.id.time_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String time = timePicker.getTime();
                String millis = timeToMillis(time);
                Long now = new Date().getTime();
                // A picked time later than now is rejected with a toast and the dialog stays open.
                // The picker is also set not to go past the present.
                if (Long.parseLong(millis) > now) {
                    Toast("设置超时，请重新设置");
                } else {
                    // Cutting the last three digits turns milliseconds into seconds; for example,
                    // "1234567890123" becomes "1234567890".
                    jsCommand = "updateTime('" + millis.substring(0, millis.length() - 3) + "','" + (jishiMode.contains("0") ? 0 : 1) + "')";
                    webView.loadUrl("javascript:" + jsCommand);
                    msgDialog.dismiss();
                }
            }
        });
        msgDialog.getWindow().findViewById(R.id.time_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                String string = "" + date.getTime();
                // Cancel still reports a time: the current moment in seconds, with the same mode
                // flag.
                jsCommand = "updateTime('" + string.substring(0, string.length() - 3) + "','" + (jishiMode.contains("0") ? 0 : 1) + "')";
                webView.loadUrl("javascript:" + jsCommand);
                msgDialog.dismiss();
            }
        });
    }

    /**
     * Parses the picker text in the "yyyy-MM-dd-HH-mm" pattern using the default time zone.
     * Returns the milliseconds as a string, or null if parsing fails.
     */
    public String timeToMillis(String time) {
        String ti = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        try {
            Date date = sdf.parse(time);
            long millis = date.getTime();
            ti = String.valueOf(millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ti;
    }

    /**
     * 重命名弹框
     */
    private void showRenameDialog() {
        // The rename request is sent when OK is pressed. The page title changes only when onResult
        // sees code 2000 and runs titleScript.
        inputDialog = new MyInputCustom(this);
        final EditText input = (EditText) inputDialog.getEditText();
        inputDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestParams = new HashMap<String, String>();
                requestParams.put("deviceid", deviceId + "");
                requestParams.put("devicetoken", deviceToken);
                requestParams.put("devicename", input.getText().toString());
                postApi("deviceRename", false, false, BaseResult.class);
                String string = input.getText().toString();
                // JSON-quoting the new name keeps quotes in it from breaking the updateTitle
                // script.
                titleScript = "updateTitle(" + JSONObject.quote(string) + ")";
                inputDialog.dismiss();
            }
        });
        inputDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    /**
     * 解绑弹框
     */
    private void showUnbindDialog() {
        // Shown before setContentView, as required for a custom dialog layout. Confirming sends
        // removeDevice, whose success is handled in onResult.
        final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.getWindow().setContentView(R.layout.tv_dialog_jiebang);
        msgDialog.setTitle("确认解绑？");
        msgDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestParams = new HashMap<String, String>();
                requestParams.put("deviceid", deviceId + "");
                postApi("removeDevice", true, false, BaseResult.class);
                msgDialog.dismiss();
            }
        });
        msgDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
    }

    @Override
    public void onResult(String action, BaseResult result) {
        // The parent's handling runs first. This method then adds the steps for each action that
        // this screen sent.
        super.onResult(action, result);
        // After unbinding, this opens the main screen, posts RefreshEvent(3) so that lists
        // refresh, and closes this screen.
        if (action.equals("removeDevice")) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            EventBus.getDefault().post(new RefreshEvent(3));
            Toast("解绑成功");
            finish();
        } else if (action.equals("getQiNiuToken")) {
            uploadImage(result);
        } else if (action.equals("updBackgroundForDevice")) {
            initPage();
        } else if (action.equals("deviceRename")) {
            if (result.getCode() == 2000) {
                webView.loadUrl("javascript:" + titleScript);
                Toast("修改成功");
                EventBus.getDefault().post(new RefreshEvent(3));
            }
        }
    }

    /**
     * Device control replies from EventBus reach the page through updatePage, like MQTT values,
     * but without the device token filter.
     */
    public void onEventMainThread(DeviceCtrlResponseEvent event) {
        if (event != null) {
            String msg = event.getMsg();
            if (msg != null && msg.contains("error")) {
                Toast("设置失败，请稍后再试");
            } else {
                String script = "updatePage(" + msg + ")";
                webView.loadUrl("javascript:" + script);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Each cleanup step is guarded on its own, so a failure in one step does not skip the
        // later ones.
        super.onDestroy();
        try {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
                locationClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mqttReceiver);
        }catch (Exception e){}

        EventBus.getDefault().unregister(this);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        try {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImage(BaseResult result) {
        QiNiuTokenResponse tokenResp = (QiNiuTokenResponse) result;
        if (tokenResp != null) {
            UploadManager uploadManager = new UploadManager();
            final Bitmap bitmap = getBitmap();
            // In the ad-image case, the bitmap is refused if it is more than 10 pixels taller than
            // 100 or wider than 750; for example, 750 by 120 is refused.
            if (uploadType.endsWith("guangGaoCamera") && (bitmap.getHeight() - 100 > 10 || bitmap.getWidth() - 750 > 10)) {
                Toast("图片尺寸不对");
            } else {
                File file = compressImage();
                long time = new Date().getTime();
                // The upload key is the uid joined to the current milliseconds, for example "321_"
                // followed by the time.
                final String key = uid2 + "_" + time;
                uploadManager.put(file, key, tokenResp.getUploadToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key1, ResponseInfo info, JSONObject response) {
                        // The page is updated only when the completed key matches the one
                        // requested and the upload succeeded. Water dispenser and ad images go to
                        // updateImg; any other image is saved on the server as the background and
                        // shown through updateBg.
                        if (key1.equals(key) && info.isOK()) {
                            if (uploadType.equals("waterDispenser") || uploadType.endsWith("guangGaoCamera")) {
                                pendingScript = "updateImg('" + key + "')";
                            } else {
                                requestParams = new HashMap<String, String>();
                                requestParams.put("devicetoken", deviceToken);
                                requestParams.put("backgroundurl", key);
                                postApi("updBackgroundForDevice", true, false, BaseResult.class);
                                pendingScript = "updateBg('" + key + "')";
                            }
                            Log.i("javascript", pendingScript);
                            webView.loadUrl("javascript:" + pendingScript);
                        }
                    }
                }, null);
            }


        }
    }


    /**
     * 饮水机页面事件
     *
     * @param event
     */
    public void onEventMainThread(WaterDispenserEvent event) {
        // Message 1 closes the screen, 0 reloads the original page URL, and 2 reloads whatever
        // page is current.
        int msg = event.getMsg();
        if (msg == 1) {
            finish();
        } else if (msg == 0) {
            webView.loadUrl(pageUrl);
        }else if(msg == 2){
            webView.reload();
        }
    }

    /**
     * 传递信息
     * @param event
     */
    public void onEventMainThread(PassStringEvent event) {
        // Only a string sent from the phone change screen to this screen under the key
        // "xiuGaiMobile" is passed to the page.
        if (event.passFrom("NewChangeMobileActivity")) {
            if (event.passTo("DeviceWebViewActivity")) {
                if (event.passKey("xiuGaiMobile")) {
                    jsCommand = "xiuGaiMobile('" + event.getMsg() + "')";
                    Log.i("str_refresh", jsCommand);
                    webView.loadUrl("javascript:" + jsCommand);
                }
            }
        }

    }



    Address addr;

    /**
     * The listener writes province, city and district into fields that initPageWithState reads.
     * Those values appear on the page only if a fix arrives before the first load finishes.
     */
    public void startLocation() {
        try {
            locationClient = new LocationClient(activity);
            configureLocation();
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null) {
                        try {
                            // A fix without an address leaves the previous values, or null, in
                            // place.
                            addr = location.getAddress();
                            if (addr != null) {
                                userProvince = addr.province;
                                userCity = addr.city;
                                userDistrict = addr.district;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (locationClient == null) startLocation();
            else if (!locationClient.isStarted()) locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests GPS, coordinates in the "bd09ll" type and the address fields. The options must be
     * set before start, which is why startLocation calls this first.
     */
    private void configureLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");         // 返回的定位结果,gcj02是国测局坐标（火星坐标）,bd09ll是百度经纬度坐标,bd09是百度墨卡托坐标
        option.setPriority(1);
        option.setIsNeedAddress(true);       //是否需要地址
        option.setIsNeedLocationDescribe(false);
        option.setProdName("LocationDemo");  //设置产品线名称
        // Asks for a new fix every 1000 ms, so the address fields keep updating until onDestroy
        // stops the client.
        option.setScanSpan(1000);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        try {
            locationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
