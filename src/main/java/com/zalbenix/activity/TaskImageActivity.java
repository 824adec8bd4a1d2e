/*
 * Base activity that builds a shared title-bar layout, sends Volley GET and POST requests to a
 * fixed service address, and lets the user pick an image by camera or album. onCreate reads uid
 * and token from the key-value store and sets up the title bar; subclasses then call
 * setMainContentView to add their own layout. Each request re-reads the credentials, merges them
 * into the shared requestParams map, parses the reply with GSON into the given BaseResult type and
 * calls the overridable onResult or onResultError hooks. For photos, showPhotoDialog leads to
 * onClick, which starts the camera or picker, and onActivityResult fills imagePath and bitmap for
 * getBitmap and compressImage.
 */
package com.zalbenix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.cache.ValueCache;
import com.zalbenix.base.BaseActivity;
import com.zalbenix.base.BaseResult;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.util.BitmapUtil;
import com.zalbenix.util.Const;
import com.zalbenix.util.Luban;
import com.zalbenix.util.MIUIUtil;
import com.zalbenix.util.NetUtil;
import com.zalbenix.util.Utils;
import com.zalbenix.widget.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for the back button and for the three rows of the photo
 * dialog, so all of those clicks go through onClick below.
 */
public class TaskImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this by setActivity at the start of onCreate; used as the Context for the load
     * dialog, toasts, the cache and the photo dialog.
     */
    public Activity activity;
    public View backView;
    public ImageView backImageView;
    public TextView titleView;
    public TextView rightView;
    protected ImageView rightImageView;
    /**
     * The uid and token below are read here in onCreate and read again before every request, so
     * changes in the store reach the next request.
     */
    public ValueCache keyValueStore;
    protected CustomProgressDialog loadDialog;
    public ImageView closeImageView;
    public String uid;
    public String token;
    public boolean isLoading = false;
    /**
     * Set to false when a request is queued and to true only after a POST reply has been parsed.
     */
    public boolean responded = false;
    /**
     * One map shared by every request from this activity; the entries put here for one request
     * stay in it for the next.
     */
    public Map<String, String> requestParams;
    /**
     * Read once in onCreate; changing it after that does not affect the status bar.
     */
    protected boolean useMiuiStatusBar = true;
    private View titleBarView;
    private AlertDialog photoDialog;
    private Window dialogWindow;
    private ImageView rightSecondImageView;
    /**
     * Last value from NetUtil.getNetWorkState: a ConnectivityManager network type, or -1 when
     * there is no network.
     */
    private int netState;
    private Toast toast;
    /**
     * Both are filled by the photo flow: imagePath in onClick or onActivityResult, and bitmap in
     * onActivityResult.
     */
    public Bitmap bitmap;
    public String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入集合
        setActivity(this);
        // Static list shared by all instances; this entry is removed again in onDestroy.
        activityStack.add(this);
        loadDialog = new CustomProgressDialog(activity,R.style.ImageloadingDialogStyle);
        keyValueStore = App.getInstence().getKeyValueDBService();
        token = keyValueStore.getText("token");
        uid = keyValueStore.getText("uid");
        // Copies the stored credentials into ChatSession's static fields, so the chat code uses
        // the same uid and token; the token goes into both token fields.
        ChatSession.uid = uid;
        ChatSession.token = ChatSession.safeToken = token;

        // The base layout holds the title bar and the ll_base container that setMainContentView
        // fills.
        setContentView(R.layout.activity_base);
        titleBarView = findViewById(R.id.baseactivity_bar);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        rightImageView = (ImageView) findViewById(R.id.iv_right);
        rightSecondImageView = (ImageView) findViewById(R.id.iv_right2);
        backView = findViewById(R.id.img_back);
        backImageView = (ImageView) findViewById(R.id.img_back_view);
        closeImageView = (ImageView) findViewById(R.id.img_close);

        backView.setOnClickListener(this);
        // The notification bar background is set only when the flag is on and the device reports
        // MIUI V6.
        if (useMiuiStatusBar) {
            if (MIUIUtil.isMIUIV6()) {
                MIUIUtil.setNotificationBarBG(this);
            }
        }

        // Loads a default Configuration, so a system font size or other user settings do not scale
        // this activity's resources.
        android.content.res.Resources resources = super.getResources();
        /*设置默认字体大小*/
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The boolean results are not used here; the calls only refresh netState.
        inspectNet();
        inspectWifi();
    }

    @Override
    public boolean inspectNet() {
        netState = NetUtil.getNetWorkState(this);
        return isNetConnect();
    }

    @Override
    public boolean isNetConnect() {
        // True for WiFi or mobile data; -1 (no network) and any other type give false.
        if (netState == ConnectivityManager.TYPE_WIFI || netState == ConnectivityManager.TYPE_MOBILE) {
            return true;
        } else if (netState == -1) {
            return false;
        }
        return false;
    }

    @Override
    public boolean inspectWifi() {

        netState = NetUtil.getNetWorkState(this);
        return isWifiConnect();
    }

    @Override
    public boolean isWifiConnect() {
        // Only WiFi counts; mobile data, -1 and any other type give false.
        if (netState == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (netState == ConnectivityManager.TYPE_MOBILE) {
            return false;
        } else if (netState == -1) {
            return false;
        }
        return false;
    }

    //post请求
    public <T extends BaseResult> void postApi(final String action, boolean prompt,
                                               final boolean cache, final Class<T> clazz) {
        // The action is added to the base address as the URL path and is also sent as the "action"
        // parameter in postRequest.
        String host = "https://service.example:32086/service-api/api/app/";
        postRequest(host + action, action, prompt, cache, clazz);
    }

    public <T extends BaseResult> void postRequest(String host, final String action,
                                                   boolean prompt, final boolean cache, final Class<T> clazz) {
        // 检查网络
        if (checkNetwork(prompt))
            return;
        keyValueStore = App.getInstence().getKeyValueDBService();
        token = keyValueStore.getText("token");
        uid = keyValueStore.getText("uid");
        if (requestParams == null)
            requestParams = new HashMap<>();
        requestParams.put("action", action);
        // If nothing is stored, uid is sent as "-1000" and safeToken as "anonymous", so the server
        // always receives both fields.
        requestParams.put("uid", uid == null ? "-1000" : uid);
        requestParams.put("clientType", "2");
        requestParams.put("chr", "clt");
        requestParams.put("safeToken",token == null ? "anonymous" : token);
        RequestQueue requestQueue = App.getInstence().getRequestQueue();
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //解析数据
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // A null entity fails the error test and goes to onResult with null; onResult's
                // default handles null and only hides the loading dialog.
                T entity = Const.GSON.fromJson(response, clazz);
                if (entity != null && !entity.isResultSuccess()) {
                    onResultError(action, entity);
                } else {
                    onResult(action, entity);
                }
                // Set on every parsed reply, error or not, before the onRequestDone hook.
                responded = true;
                onRequestDone(action);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error nothing is parsed and responded stays false; only the
                // dialog is hidden and onRequestDone is called.
                hideLoading();
                onRequestDone(action);

            }
        };

        StringRequest jsonRequest = new StringRequest(Request.Method.POST, host,stringListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                // Decodes the body with the charset in the Content-Type header, defaulting to
                // UTF-8; if that charset is not supported, the platform default charset is used.
                try {
                    parsed = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers,
                                    "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        responded = false;
        // 5000 ms timeout, zero retries, backoff multiplier 1.0: one attempt that fails after five
        // seconds.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        // Both GET and POST requests get this tag, so cancelling by it through the queue affects
        // both kinds.
        jsonRequest.setTag("volleypost");
        requestQueue.add(jsonRequest);
    }

    /**
     * Empty hook for subclasses; POST calls it after each reply or error, GET only after an error.
     */
    public void onRequestDone(String action) {
    }

    public <T extends BaseResult> void getApi(final String action,
                                              boolean prompt, final boolean cache, final Class<T> clazz) {
        String host = "https://service.example:32086/service-api/api/app/";
        getRequest(host + action, action, prompt, cache, clazz);
    }

    public <T extends BaseResult> void getRequest(String host,
                                                  final String action, boolean prompt, final boolean cache,
                                                  final Class<T> clazz) {
        // 检查网络
        if (checkNetwork(prompt)) {
            return;
        }

        String url = buildUrl(host, action);
        // Logs the full URL, including the token, only for the deviceManager action.
        if (action.equals("deviceManager")) {
            Log.i("responseString", "url = " + url);
        }
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                if (response != null)
                    response = response.replace("\\/", "/");
                // A reply containing an HTML doctype is an HTML page, not JSON; it is not parsed
                // and only the loading dialog is hidden.
                if (!response.contains("!DOCTYPE HTML")) {
                     T entity = Const.GSON.fromJson(response, clazz);
                            // For weather/query, a code of 0 goes straight to onResult without the
                            // isResultSuccess check and without being cached.
                            if (entity != null && entity.code == 0 && "weather/query".equals(action)) {
                                onResult(action, entity);

                            }
                            else if (entity != null && !entity.isResultSuccess()) {
                                onResultError(action, entity);

                            } else {
                                // Only successful replies from calls made with cache true are
                                // stored, as the raw response text under the action name.
                                if (entity != null && entity.isResultSuccess() && cache) {
                                    CacheManager.getInstance(activity).put(action,
                                            response);
                                }
                                if (entity != null) {
                                    onResult(action, entity);

                                }
                            }

                } else {
                    hideLoading();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                onRequestDone(action);
            }
        };
        responded = false;
        sendGetRequest(url, listener, errorListener);
    }

    /**
     * Returns true when the request must be aborted; the dialog is shown only when prompt is true
     * and isLoading is false.
     */
    private boolean checkNetwork(boolean prompt) {
        if (!Utils.haveInternet(activity)) {
            Toast(Const.NET_CHECK_SHOW);
            return true;
        } else {
            if (!isLoading && prompt)
                showLoading();
        }
        return false;
    }

    /**
     * Builds host?key=value&...; with action "a" and uid "7", the loop produces
     * "host?action=a&uid=7&…&", and the trailing "&" is removed. Only the values are Uri-encoded,
     * and the order follows the HashMap's iteration order.
     */
    private String buildUrl(String host, String action) {
        if (requestParams == null)
            requestParams = new HashMap<>();
        // weather/query gets no credentials added, but entries left in requestParams by earlier
        // requests are still sent.
        if (!"weather/query".equals(action)) {
            keyValueStore = App.getInstence().getKeyValueDBService();
            token = keyValueStore.getText("token");
            uid = keyValueStore.getText("uid");
            requestParams.put("action", action);
            requestParams.put("uid", uid == null ? "-1000" : uid);
            requestParams.put("clientType", "2");
            requestParams.put("platform", "android");

            requestParams.put("safeToken",token == null ? "anonymous" : token);
        }

        String fUrl = host + "?";
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            fUrl += entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&";
        }
        // Removes the final "&", or the lone "?" when the map is empty.
        if (fUrl.endsWith("&") || fUrl.endsWith("?")) {
            fUrl = fUrl.substring(0, fUrl.length() - 1);
        }
        return fUrl;
    }

    /**
     * Uses the same charset decoding, five-second single-attempt policy and tag as the POST path.
     */
    private <T extends BaseResult> void sendGetRequest(String url,
                                                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue requestQueue = App.getInstence().getRequestQueue();

        StringRequest jsonRequest = new StringRequest(Request.Method.GET, url,
                listener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers,
                                    "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        jsonRequest.setTag("volleypost");
        requestQueue.add(jsonRequest);
    }

    /**
     * Default success hook: hides the dialog and, if the server marks the session as logged out,
     * goes to the login screen; subclasses call super to keep this.
     */
    public void onResult(String action, BaseResult entity) {
        hideLoading();
        if (entity != null && entity.isLogout()) {
            goToLogin();
        }
    }

    @Override
    public void logout() {
        App.getInstence().stop();
    }

    @Override
    public void goToLogin() {
        // Stops the app's session first, then opens LoginActivity with forceLogin set.
        logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("forceLogin", true);
        startActivity(intent);
    }

    @Override
    public void showResponseErrorToast(BaseResult entity) {
        String message;
        // Falls back to the network_error string when there is no entity or when the server
        // message is empty.
        if (entity == null) {
            message = getString(R.string.network_error);
        } else {
            message = entity.getMessage();
        }
        hideLoadDialog();
        Toast(TextUtils.isEmpty(message) ? getString(R.string.network_error)
                : message);
    }

    @Override
    public void hideLoadDialog() {
        // Dismissing runs on the UI thread, so this may be called from any thread; exceptions are
        // only logged.
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default error hook, called with a non-null entity whose result is not a success: shows the
     * server message and goes to login on logout.
     */
    protected void onResultError(String action, BaseResult entity) {
        showResponseErrorToast(entity);
        if (entity.isLogout())
            goToLogin();
    }

    @Override
    public void showLoadDialog() {
        try {
            // Posted to the UI thread; if the dialog cannot be shown, the exception is only
            // logged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMainContentView(int layoutId) {
        // Adds the subclass layout to ll_base at full width and height, under the title bar.
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_base);
        final View contentView = getLayoutInflater().inflate(layoutId, null);
        layout.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Binding runs after the content is added, so the subclass's annotated views are found in
        // it.
        ButterKnife.bind(this);

        // Any touch on the content closes the keyboard and makes the content focusable; returning
        // false leaves the touch to the child views.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard();
                contentView.setFocusable(true);
                contentView.setFocusableInTouchMode(true);
                return false;
            }
        });
        // The subclass setup hook runs last, after the views are bound.
        initDataorView();
    }

    @Override
    public void initDataorView() {

    }



    @Override
    public View getBackView() {
        return backView;
    }

    @Override
    public ImageView getImgBackView() {
        return backImageView;
    }

    @Override
    public View getTitleBarView() {
        return titleBarView;
    }

    @Override
    public void setBackVisiable(boolean visi) {
        // Can only hide the back button; passing true does not make it visible again.
        if (!visi) {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public TextView getRightView(String text) {
        rightView.setText(text);
        rightView.setVisibility(View.VISIBLE);
        return rightView;
    }

    @Override
    public ImageView getRightImageView(int res) {
        rightImageView.setImageResource(res);
        rightImageView.setVisibility(View.VISIBLE);
        return rightImageView;
    }

    @Override
    public ImageView getRight2ImageView(int res) {
        rightSecondImageView.setImageResource(res);
        rightSecondImageView.setVisibility(View.VISIBLE);
        return rightSecondImageView;
    }

    @Override
    public Activity getContext() {
        return activity;
    }

    @Override
    public void hideKeyBoard() {
        // peekDecorView returns null while the window has no decor view, in which case nothing is
        // done.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showLoading() {
        showLoadDialog();
    }

    public void hideLoading() {
        hideLoadDialog();
    }

    /**
     * 检查所需权限，未全部授予时发起申请
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean onRequestPermissionsResult(Context context) {
        // Request code 1 is used; the grant results arrive in the framework's callback, not here.
        // If a check throws, the method returns true as if everything were granted.
        try {
                if (PackageManager.PERMISSION_GRANTED == ActivityCompat
                        .checkSelfPermission(context,
                                Manifest.permission.ACCESS_WIFI_STATE)
                        && PackageManager.PERMISSION_GRANTED == ActivityCompat
                        .checkSelfPermission(context,
                                Manifest.permission.CAMERA)
                        && PackageManager.PERMISSION_GRANTED == ActivityCompat
                        .checkSelfPermission(
                                context,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PackageManager.PERMISSION_GRANTED == ActivityCompat
                        .checkSelfPermission(context,
                                Manifest.permission.ACCESS_NETWORK_STATE)
                        && PackageManager.PERMISSION_GRANTED == ActivityCompat
                        .checkSelfPermission(context,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        && PackageManager.PERMISSION_GRANTED == ActivityCompat
                        .checkSelfPermission(context,
                                Manifest.permission.BROADCAST_STICKY)) {
                    return true;
                }else{
                    requestPermissions(
                                    new String[] { Manifest.permission.ACCESS_WIFI_STATE,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_NETWORK_STATE,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.BROADCAST_STICKY},
                                    1);
                    return false;
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }
    public void showPhotoDialog(final String type) {
        //判断当前版本是否不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取授权 ，从回调拿授权结果
            try {
                // The return value is ignored, so on API 23 and up the dialog below opens while
                // the permission request may still be pending.
                onRequestPermissionsResult(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One AlertDialog is kept and shown again on later calls.
        if (photoDialog == null) {
            photoDialog = new AlertDialog.Builder(activity).create();
        }
        photoDialog.show();
        // The custom layout is set on the window after show(), replacing the default dialog
        // content.
        dialogWindow = photoDialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_take_photo);
        // For the "guangGaoCamera" type the camera row is hidden, so only the album and cancel
        // rows are left.
        if(type.equals("guangGaoCamera")){//广告图片（不能选择拍照）
            TextView tvPhoto=(TextView) dialogWindow.findViewById(R.id.tv_photo);
            tvPhoto.setVisibility(View.GONE);
        }
        dialogWindow.findViewById(R.id.tv_photo).setOnClickListener(this);
        dialogWindow.findViewById(R.id.tv_album).setOnClickListener(this);
        dialogWindow.findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    public void Toast(final String message) {
        // Runs on the UI thread and cancels the previous toast, so only the latest message is
        // visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Handles the back button and the photo dialog rows; tv_cancle has no case and only
        // reaches the dismiss below.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_photo:
                //传递文件uri
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is built from Const.getCurrentTime and placed in the root of
                // external storage; the same path is read again in onActivityResult.
                imagePath=Environment.getExternalStorageDirectory()+"/"+ Const.getCurrentTime()+".jpg";
                try {
                    File file = new File(imagePath);
                    if(!file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    if(!file.exists()) {
                        file.createNewFile();
                    }
                    Uri uri = Uri.fromFile(file);
                    // The camera app writes the full image to this file, so the result Intent is
                    // not needed to read it.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 258 marks a camera capture, and 257 below marks an album pick,
                    // in onActivityResult.
                    startActivityForResult(cameraIntent, 258);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast("处理图片错误，请稍后再试");
                }
                break;
            case R.id.tv_album:
                Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent, 257);
                break;
        }
        // Runs after every click, including back, so the photo dialog never stays open after a
        // choice.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, which leaves bitmap and imagePath unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 258:
                    try {
                        // BitmapUtil.decodeBitmap returns the image bytes from the file; it is
                        // called twice, once for the data and once for its length.
                        bitmap = BitmapFactory.decodeByteArray(BitmapUtil.decodeBitmap(imagePath), 0, BitmapUtil.decodeBitmap(imagePath).length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity,"处理图片错误，请稍后再试",Toast.LENGTH_LONG).show();
                        return;
                    }

                    break;
                case 257:
                    try {
                        Uri albumUri = data.getData();
                        // The picked content Uri is turned into a file path and stored in
                        // imagePath, so compressImage works the same way as after a camera
                        // capture.
                        imagePath = BitmapUtil.uri2StringPath(activity, albumUri);
                        bitmap = BitmapFactory.decodeByteArray(BitmapUtil.decodeBitmap(imagePath), 0, BitmapUtil.decodeBitmap(imagePath).length);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity,"处理图片错误，请稍后再试",Toast.LENGTH_LONG).show();
                        return;
                    }

                    break;
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Compresses the file at imagePath with Luban and returns the result; imagePath must already
     * be set by a capture or a pick.
     */
    public File compressImage() {
        return Luban.get(activity).load(new File(imagePath)).launch();
    }

    private static List<Activity> activityStack = new LinkedList<Activity>();

    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
    }

    public void setActivity(TaskImageActivity activity) {
        this.activity = activity;
    }

}
