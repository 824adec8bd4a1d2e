/*
 * Fetches an upload token with one Volley GET, then uploads the local images to Qiniu one after
 * another, each upload's completion starting the next. The results build one map from path to key.
 * KeyValueCache remembers path to key across runs, so an image already uploaded is not put again.
 * Each run ends in one listener call. Call set() before run() or start() so the code and the list
 * are in place.
 */
package com.zalbenix.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One-shot sibling of UploadImagesToQiniuUtil: one token request, then the images put in turn,
 * then one callback with local path to key (resultCode 0), or resultCode 1 on the first failure.
 * run() only starts the requests, so it may be called on the main thread as well as by start().
 */
public class UploadImagesToQiniuUtil2 extends Thread {

    public static final String TAG = "UploadImagesToQiniuUtil2";
    private Context context;
    private String uid;
    private String safeToken;
    private ApiCallbacks.ResultCallback<Map<String, String>> imgRequestListener;
    private String clazz;
    private UploadManager uploadManager;
    private int requestCode;
    private List<String> imgList;

    public UploadImagesToQiniuUtil2(Context context, String uid, String safeToken,
                                    ApiCallbacks.ResultCallback<Map<String, String>> imgRequestListener,
                                    String clazz) {
        this.context = context;
        this.uid = uid;
        this.safeToken = safeToken;
        this.imgRequestListener = imgRequestListener;
        this.clazz = clazz;
        uploadManager = new UploadManager();
    }

    public void set(int requestCode, List<String> imgList) {
        this.requestCode = requestCode;
        this.imgList = imgList;
    }

    @Override
    public void run() {
        // Read once into finals, so the callbacks report this run's code and images even if set()
        // is called again meanwhile.
        final int code = requestCode;
        // The copy keeps later changes to the caller's list out of this run; a null list counts as
        // empty.
        final List<String> images = imgList == null ? new ArrayList<String>() : new ArrayList<String>(imgList);
        if (images.isEmpty()) {
            // With nothing to upload, the result is success with a null map, not an empty one, and
            // no request is made.
            imgRequestListener.processResult(code, 0, null);
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, tokenUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                QiNiuTokenResponse qiniu = Const.GSON.fromJson(response, QiNiuTokenResponse.class);
                if (qiniu != null && qiniu.isResultSuccess()) {
                    // Starts the chain at index 0 with a fresh map. A failure answer or a null
                    // parse ends the run with resultCode 1.
                    putNext(code, qiniu.getUploadToken(), images, 0, new HashMap<String, String>());
                } else {
                    Log.e(TAG, "onResponse: " + (qiniu == null ? null : qiniu.getMessage()));
                    imgRequestListener.processResult(code, 1, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                imgRequestListener.processResult(code, 1, null);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body in the charset named by the headers, or utf-8 when they name
                // none, and in the platform default when that charset is unsupported.
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The timeout is 5000 ms with no retries, so one failed token request ends the run.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // The tag lets the queue cancel these requests together.
        request.setTag(TAG);
        App.getInstence().getRequestQueue().add(request);
    }

    /**
     * Puts images[index] and goes on with the next one when it is done. A path that is no local
     * file is kept as it is; an image uploaded before keeps its earlier key.
     */
    private void putNext(final int code, final String token, final List<String> images, final int index,
                         final Map<String, String> responseMap) {
        if (index == images.size()) {
            imgRequestListener.processResult(code, 0, responseMap);
            return;
        }
        final String img = images.get(index);
        File file = new File(img);
        // A non-empty cached key means this path was uploaded before.
        String known = KeyValueCache.getInstance(context).getValue(img);
        if (!file.exists() || !TextUtils.isEmpty(known)) {
            // A missing file maps to its own path, even when a key is cached; an existing file
            // with a cached key maps to that key.
            responseMap.put(img, file.exists() ? known : img);
            // Skipped images recurse at once on the current thread, with no network call.
            putNext(code, token, images, index + 1, responseMap);
            return;
        }
        // For example, clazz "diary", uid "42" and 123456 ms give "diary_42123456": uid and time
        // are joined with no separator.
        final String key = clazz + "_" + uid + new Date().getTime();
        // Luban compresses the photo first, or hands back the original file when it cannot, so the
        // upload still goes ahead.
        uploadManager.put(Luban.get(context).load(file).launch(), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    responseMap.put(img, key);
                    // Caching the key lets a later run skip this path.
                    KeyValueCache.getInstance(context).put(img, key);
                    putNext(code, token, images, index + 1, responseMap);
                } else {
                    Log.e(TAG, "put " + img + ": " + info.error);
                    // The first failed put ends the run: images after it are not uploaded, and the
                    // keys gathered so far are dropped.
                    imgRequestListener.processResult(code, 1, null);
                }
            }
        }, null);
    }

    /**
     * A null uid or safeToken is sent as a fixed value, so the query never carries the text
     * "null".
     */
    private String tokenUrl() {
        return "https://api.example:32086/ypyt-api/api/app/getQiNiuToken?action=getQiNiuToken"
                + "&uid=" + (uid == null ? "-1000" : uid)
                + "&clientType=2&platform=android"
                + "&safeToken=" + (safeToken == null ? "anonymous" : safeToken);
    }
}
