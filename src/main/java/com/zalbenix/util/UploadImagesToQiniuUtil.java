/*
 * Uploads a list of local images to Qiniu storage and reports a map from each image path to its
 * stored key. run schedules a task every 100 ms that walks imgList by the shared index count.
 * Images with a cached key or no file on disk are resolved at once; the others trigger get, which
 * fetches an upload token and then hands the file to UploadManager. The token reply moves the
 * index on while the storage upload may still be running. The run ends when responseMap holds one
 * entry per distinct path, and the listener then receives that map.
 */
package com.zalbenix.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zalbenix.App;
import com.zalbenix.cache.KeyValueCache;
import com.zalbenix.httpmanager.responsedata.QiNiuTokenResponse;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * run only schedules the ticking task and returns; all the work happens on the scheduler's thread
 * and in the network callbacks.
 */
public class UploadImagesToQiniuUtil extends Thread {

    public static final String TAG = "UploadImagesToQiniuUtil";
    private Context context;
    /**
     * Paths in upload order; a path that is not an existing file is recorded as its own key.
     */
    private List<String> imgList;
    /**
     * Index of the next image. Ticks advance it for images resolved at once, and get's callbacks
     * advance it for the rest.
     */
    private int count = 0;
    private int requestCode = 0;
    private String uid;
    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * Ready files by path, used instead of compressing the image with Luban; may be null.
     */
    private Map<String, File> fMap = new HashMap<>();
    /**
     * Path to stored key, or to null when the token or the upload failed. It is written by ticks,
     * by token callbacks and by Qiniu completion handlers.
     */
    private Map<String, String> responseMap = new HashMap<String, String>();
    private Map<String, String> params = new HashMap<>();
    private UploadManager uploadManager;
    private ApiCallbacks.ResultCallback<Map<String, String>> imgRequestListener;
    private ScheduledExecutorService scheduler;
    private String clazz;
    private String safeToken;
    /** A token request is on its way: the ticks wait for it instead of asking again. */
    private volatile boolean waiting;

    public UploadImagesToQiniuUtil(Context context,
                                   String uid,
                                   String safeToken,
                                   ScheduledExecutorService scheduler,
                                   ApiCallbacks.ResultCallback<Map<String, String>> imgRequestListener,
                                   String clazz, Map<String, File> fMap) {
        this.context = context;
        this.uid = uid;
        this.safeToken = safeToken;
        this.imgRequestListener = imgRequestListener;
        this.scheduler = scheduler;
        // Wrapped so that puts from the callbacks and the ticks' reads and puts go through one
        // lock.
        responseMap = Collections.synchronizedMap(new HashMap<String, String>());
        requestQueue = App.getInstence().getRequestQueue();
        count = 0;
        this.clazz = clazz;
        this.fMap = fMap;
        uploadManager = new UploadManager();
    }

    /**
     * Starts a new run with a fresh result map and index, and keeps the ready-file map from the
     * constructor.
     */
    public void set(int requestCode, List<String> imgList) {
        this.imgList = imgList;
        this.requestCode = requestCode;
        responseMap = Collections.synchronizedMap(new HashMap<String, String>());
        count = 0;
    }

    public void set(int requestCode, List<String> imgList, Map<String, File> fMap) {
        this.imgList = imgList;
        this.requestCode = requestCode;
        responseMap = Collections.synchronizedMap(new HashMap<String, String>());
        this.fMap = fMap;
        count = 0;
    }

    @Override
    public void run() {
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (imgList == null || imgList.size() == 0) {
                    if (!scheduler.isShutdown()) scheduler.shutdown();
                    imgRequestListener.processResult(requestCode, 0, null);
                } else {
                    if (waiting) {
                        return;
                    }
                    // Example: [a, b], where a has a cached key and b is a new file. Tick one maps
                    // a to its key, and tick two sets waiting and calls get for b. Ticks then
                    // pause until the token reply moves count to 2, and the run ends once b's
                    // upload completes and fills the second entry.
                    if (count < imgList.size() && responseMap.size() < imgList.size()) {
                        String img = imgList.get(count);
                        File file = new File(img);
                        // The key cache is indexed by path, so an image uploaded in an earlier run
                        // is not sent again.
                        String key = KeyValueCache.getInstance(context).getValue(img);
                        if (file.exists()) {
                            // Reuse the key of an image that was uploaded before
                            if (!TextUtils.isEmpty(key)) {
                                responseMap.put(img, key);
                                count++;
                            } else {
                                waiting = true;
                                get(img, clazz);
                            }
                        } else {
                            responseMap.put(img, img);
                            count++;
                        }
                    } else {
                        // Compared with the distinct path count because a repeated path fills only
                        // one map entry. The check also waits for pending Qiniu uploads, whose
                        // entries appear only when they complete; failed images count too, as null
                        // entries.
                        if (responseMap.size() == new HashSet<String>(imgList).size()) {
                            if (!scheduler.isShutdown()) scheduler.shutdown();
                            imgRequestListener.processResult(requestCode, 0, responseMap);
                        }
                    }
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Fetches a token for one image. Both callbacks advance count and clear waiting, so the tick
     * loop goes on whether or not a token came back.
     */
    private void get(String img, final String clazz) {
        final String _img = img;
        request = new StringRequest(Request.Method.GET, handlerGetUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                count++;
                waiting = false;
                QiNiuTokenResponse qiniu;
                try {
                    qiniu = Const.GSON.fromJson(response, QiNiuTokenResponse.class);
                } catch (RuntimeException e) {
                    qiniu = null;
                }
                if (qiniu != null && qiniu.isResultSuccess()) {
                    // The key is clazz, an underscore, uid and the current time in milliseconds;
                    // for clazz diary, uid 42 and time 123 it is diary_42123.
                    final String key = clazz + "_" + uid + new Date().getTime();
                    String token = qiniu.getUploadToken();
                    final String _img = img;
                    final File file;
                    // A file supplied in fMap for this path is uploaded as given; any other image
                    // is first passed through Luban and the file it returns is uploaded.
                    if (fMap != null) {
                        Log.d(TAG, "fmap: " + fMap.size());
                        if (fMap.get(img) != null) {
                            file = fMap.get(img);
                        } else {
                            file = Luban.get(context).load(new File(img)).launch(); //传人要压缩的图片
                        }
                    } else {
                        file = Luban.get(context).load(new File(img)).launch(); //传人要压缩的图片
                    }
                    uploadManager.put(file, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String k, ResponseInfo info, JSONObject res) {
                                    // Called when the storage upload ends: a failure records null,
                                    // and a success records the key and caches it under the path
                                    // for later runs.
                                    responseMap.put(_img, info.isOK() ? key : null);
                                    if (info.isOK()) KeyValueCache.getInstance(context).put(_img, key);
                                }
                            }, null);
                } else {
                    // A failed or unparseable token reply records null for the image, so the run
                    // can still reach its end.
                    responseMap.put(_img, null);
                    Log.e(TAG, "onResponse: " + (qiniu == null ? null : qiniu.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                count++;
                waiting = false;
                // Network failure of the token request: recorded as null like a failed reply.
                responseMap.put(_img, null);
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        request.setTag(TAG);
        requestQueue.add(request);
    }

    /**
     * Builds the token URL as a query string from params. HashMap order decides the order of the
     * parameters, and the trailing ampersand is cut; a missing uid or token is sent as -1000 or
     * anonymous.
     */
    private String handlerGetUrl() {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("action", "getQiNiuToken");
        params.put("uid", uid == null ? "-1000" : uid);
        params.put("clientType", "2");
        params.put("platform", "android");
        params.put("safeToken", safeToken == null ? "anonymous" : safeToken);
        String url = "https://api.example:32086/ypyt-api/api/app/getQiNiuToken?";
        Set<String> keys = params.keySet();
        for (String s : keys) {
            String key = s;
            String value = params.get(key);
            url += key + "=" + value + "&";
        }
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

}
