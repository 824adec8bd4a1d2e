/*
 * Sends one installation work-order result to the server as a form POST from its own thread. The
 * creator passes the callback and status to the constructor, then must call set() before start(),
 * because run() does nothing while the result object is null. run() builds the parameters,
 * including picture addresses rewritten through picsMap, and only enqueues a Volley request. The
 * outcome arrives later through the callback as processResult(requestCode, 0 for success or 1 for
 * failure, null).
 */
package com.zalbenix.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.zalbenix.App;
import com.zalbenix.advertiser.AdvertiserInstallResultPojo;
import com.zalbenix.diary.UpDairyResposon;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 *广告商安装图片上传工具
 */
public class UploadAdvertiserAddressUtil extends Thread {
    /**
     * Receives requestCode with 0 on success or 1 on any failure; the third argument is always
     * null.
     */
    private ApiCallbacks.ResultCallback<UploadAdvertiserAddressUtil> resultPojoRequestListener;
    public Context context;
    private AdvertiserInstallResultPojo resultPojo;
    private int requestCode;
    /**
     * Keys are entries of the result's comma-separated pics list, and values are the addresses
     * sent in their place; when null, no pics parameter is sent.
     */
    private Map<String, String> picsMap;
    /**
     * Sent unchanged as the status parameter.
     */
    private String status;

    public UploadAdvertiserAddressUtil(Context context, ApiCallbacks.ResultCallback<UploadAdvertiserAddressUtil> resultPojoRequestListener, String status) {
        this.context = context;
        this.resultPojoRequestListener = resultPojoRequestListener;
        this.status = status;
    }

    public void set(int requestCode, AdvertiserInstallResultPojo resultPojo, Map<String, String> picsMap) {
        this.requestCode = requestCode;
        this.picsMap = picsMap;
        this.resultPojo = resultPojo;
    }

    @Override
    public void run() {
        if (resultPojo != null) {
            uploadResult(resultPojo);
        }
    }

    /**
     * 上传工单结果
     */
    private void uploadResult(final AdvertiserInstallResultPojo itemResultPojo) {
        // This raw map is shared with getParams(), which adds the session fields when Volley
        // builds the body; it is final so the anonymous request can reach it.
        final Map params = new HashMap();
        params.put("id", itemResultPojo.getId());
        // No pics parameter is sent when the result has no pictures or picsMap is null.
        if (!TextUtils.isEmpty(itemResultPojo.getPics()) && picsMap != null) {
            String Images = "";
            String[] imageArr = itemResultPojo.getPics().split(",");
            for (String imgUrl : imageArr) {
                // 已上传的图片用上传后的地址替换
                Images += (TextUtils.isEmpty(picsMap.get(imgUrl)) ? imgUrl : picsMap.get(imgUrl)) + ",";
                Log.d("UploadDiarysUtil", "Images --- " + Images);
            }
            if (!TextUtils.isEmpty(Images) && Images.endsWith(",")) {
                Images = Images.substring(0, Images.length() - 1);
            }
            if (!TextUtils.isEmpty(Images)) {
                params.put("pics", Images);
            }
        }
        params.put("status", status);
        params.put("desc", itemResultPojo.getDesc());

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example:32086/service-api/api/app/workOrder/update",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UpDairyResposon result = null;
                        try {
                            result = Const.GSON.fromJson(response, UpDairyResposon.class);
                        } catch (JsonParseException e) {
                            Log.d("UploadAdvertiserAddressUtil", "parse response failed", e);
                        }
                        // A body that fails to parse, parses to null, or reports failure is
                        // treated like a network error and reported as 1.
                        if (result != null && result.isResultSuccess()) {
                            resultPojoRequestListener.processResult(requestCode, 0, null);
                        } else {
                            resultPojoRequestListener.processResult(requestCode, 1, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultPojoRequestListener.processResult(requestCode, 1, null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs when Volley builds the body; a missing uid or token is sent as "-1000" or
                // "anonymous", alongside the fixed client type and platform.
                String token = App.getInstence().getKeyValueDBService().getValue("token");
                String uid = App.getInstence().getKeyValueDBService().getValue("uid");
                params.put("uid", uid == null ? "-1000" : uid);
                params.put("clientType", "2");
                params.put("platform", "android");
                params.put("safeToken", token == null ? "anonymous" : token);
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    // The charset comes from the Content-Type header, defaulting to UTF-8; an
                    // unsupported one falls back to the platform default.
                    jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    jsonString = new String(response.data);
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // A five-second timeout and zero retries mean one failed attempt goes straight to the
        // error listener.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets pending requests be cancelled as a group through the queue's cancelAll.
        postRequest.setTag("UploadAdvertiserAddressUtil");
        App.getInstence().getRequestQueue().add(postRequest);

    }
}
