/*
 * Uploads a single diary to the server and reports its outcome once to a listener. set stores the
 * request code, the diary and the picture map. When a diary is set, run builds the same form
 * fields as the batch uploader and adds a POST to the app's shared request queue. On a successful
 * reply the diary takes the server id, the share code and the joined picture list, is saved
 * locally and is passed to the listener; any other reply reports a null diary.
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
import com.zalbenix.App;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.diary.Diary;
import com.zalbenix.diary.UpDairyResposon;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * run sends the request and returns at once; the listener is called later from the request's
 * callbacks, not from this thread.
 */
public class UploadDiarysUtil2 extends Thread {

    public Context context;

    private Diary diary;
    private int requestCode;
    private Map<String, String> picsMap;
    private ApiCallbacks.ResultCallback<Diary> diaryRequestListener;

    public UploadDiarysUtil2(Context context, ApiCallbacks.ResultCallback<Diary> diaryRequestListener) {
        this.context = context;
        this.diaryRequestListener = diaryRequestListener;
    }

    /**
     * Call this before run; without a diary, run returns and never calls the listener.
     */
    public void set(int requestCode, Diary diary, Map<String, String> picsMap) {
        this.requestCode = requestCode;
        this.picsMap = picsMap;
        this.diary = diary;
    }

    @Override
    public void run() {
        if (diary == null) {
            return;
        }
        uploadDiary(diary);
    }

    private void uploadDiary(final Diary diary) {
        final Map<String, String> params = new HashMap<>();
        params.put("ctime", "" + diary.getCtime());
        if (!TextUtils.isEmpty(diary.getDescription())) {
            params.put("desc", diary.getDescription());
        }
        if (!TextUtils.isEmpty(diary.getTitle())) {
            params.put("title", diary.getTitle());
        }
        // localid and the parent ids are sent even when they are zero; serverid and serverparentid
        // are added only when nonzero.
        params.put("localid", "" + diary.getId());
        params.put("parentid", "" + diary.getParentid());
        params.put("localparentid", "" + diary.getLocalparentid());
        if (diary.getServerid() != 0) {
            params.put("serverid", "" + diary.getServerid());
        }
        if (diary.getParentid() != 0) {
            params.put("serverparentid", "" + diary.getParentid());
        }
        // Diaries with localparentid -1 send only the fields above.
        if (diary.getLocalparentid() != -1) {
            if (!TextUtils.isEmpty(diary.getPic()) && picsMap != null) {
                String[] pics = diary.getPic().split(",");
                String imgs = "";
                for (String _p : pics) {
                    // Names with a non-empty picsMap entry are sent as that entry and the others
                    // as they are; a null picsMap means no imgs field is sent.
                    imgs += (TextUtils.isEmpty(picsMap.get(_p)) ? _p : picsMap.get(_p)) + ",";
                    Log.d("UploadDiarysUtil", "Images --- " + imgs);
                }
                if (!TextUtils.isEmpty(imgs) && imgs.endsWith(",")) {
                    imgs = imgs.substring(0, imgs.length() - 1);
                }
                if (!TextUtils.isEmpty(imgs)) params.put("imgs", imgs);
            }
            if (!TextUtils.isEmpty(diary.getAddr())) {
                params.put("addr", diary.getAddr());
            }
            if (!TextUtils.isEmpty(diary.getMood())) {
                params.put("mood", diary.getMood());
            }
            if (!TextUtils.isEmpty(diary.getWeather())) {
                params.put("weather", diary.getWeather());
            }
            if (!TextUtils.isEmpty(diary.getContent())) {
                params.put("content", diary.getContent() + "");
            }
        }

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example:32086/ypyt-api/api/app/addOrUpdDiary", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UpDairyResposon diaryResposon = Const.GSON.fromJson(response, UpDairyResposon.class);
                // The listener's second value is 0 for any reply that arrives, successful or not;
                // only a network error gives 1, and the diary is passed only on success.
                if (diaryResposon != null && diaryResposon.isResultSuccess()) {
                    // Look the diary up with its old server id, before the response overwrites it
                    boolean isExist = DiaryDao.getInstance(context).existsByCtime(diary.getCtime(), diary.getServerid());
                    diary.setServerid(diaryResposon.getServerid());
                    diary.setSharecode(diaryResposon.getShareCode());
                    // The local picture list takes the joined value that was sent, so the saved
                    // diary holds the mapped names.
                    if (params.get("imgs") != null) {
                        diary.setPic(params.get("imgs"));
                    }
                    // The lookup above uses the old server id, so a diary already stored is
                    // updated in place instead of being inserted twice.
                    if (isExist) {
                        DiaryDao.getInstance(context).updateDiary(diary);
                    } else {
                        DiaryDao.getInstance(context).insertDiary(diary);
                    }
                    diaryRequestListener.processResult(requestCode, 0, diary);
                } else {
                    diaryRequestListener.processResult(requestCode, 0, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure: code 1 and no diary; the local record is left as it was.
                diaryRequestListener.processResult(requestCode, 1, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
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
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // 5 second timeout and no retries, so each run posts at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        request.setTag("uploadDiarysUtil");
        App.getInstence().getRequestQueue().add(request);
    }

}
