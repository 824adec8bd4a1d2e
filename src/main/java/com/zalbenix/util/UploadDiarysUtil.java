/*
 * Uploads a list of diaries to the server one at a time and reports all outcomes at once to a
 * listener. set loads a run's input, then run schedules a task on the given scheduler that ticks
 * every second. Each tick does one of three things: it takes an already synced diary as it is,
 * starts one upload when none is in flight, or, once every diary has an outcome, shuts the
 * scheduler down and calls the listener. The callbacks of the POST built by uploadDiary advance
 * the shared index, record the outcome and clear the in-flight flag. The tick and both callbacks
 * lock on this instance, so count, diaryList, uploading and failed change under one monitor.
 */
package com.zalbenix.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.zalbenix.App;
import com.zalbenix.cache.DiaryDao;
import com.zalbenix.diary.Diary;
import com.zalbenix.diary.UpDairyResposon;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * run only schedules the polling task and returns, so the work happens on the scheduler's thread
 * and in the request callbacks, not on this thread.
 */
public class UploadDiarysUtil extends Thread {

    public Context context;

    private StringRequest request;
    private RequestQueue requestQueue;
    /**
     * Outcomes in processing order. Each diary is added once, whether it was skipped, uploaded or
     * failed, so when its size reaches diaries.size() the run is over.
     */
    private List<Diary> diaryList;
    private List<Diary> diaries;
    private int requestCode;
    /**
     * Index of the next diary. A tick advances it for skipped diaries and a response callback
     * advances it for uploaded ones; the tick that starts an upload does not.
     */
    private int count = 0;
    /**
     * Set from the start of an upload until its callback runs; ticks in between do nothing, so
     * ticks keep at most one upload in flight.
     */
    private boolean uploading;
    /** Whether an upload of the current run failed; reported as the listener's second value (1). */
    private boolean failed;
    private Map<String, String> picsMap;
    DiaryDao casheDiaryService;
    private ApiCallbacks.ResultCallback<List<Diary>> diaryRequestListener;
    private ScheduledExecutorService scheduler;

    public UploadDiarysUtil(Context context, ScheduledExecutorService scheduler, ApiCallbacks.ResultCallback<List<Diary>> diaryRequestListener) {
        this.context = context;
        this.diaryRequestListener = diaryRequestListener;
        this.scheduler = scheduler;
        requestQueue = App.getInstence().getRequestQueue();
        count = 0;
        casheDiaryService = DiaryDao.getInstance(context);
        diaryList = new ArrayList<Diary>();
    }

    /**
     * Call this before run: the constructor leaves diaries null, and a run with null or empty
     * diaries reports code 0 with a null list on its first tick.
     */
    public void set(int requestCode, List<Diary> diaries, Map<String, String> picsMap, ScheduledExecutorService scheduler) {
        this.diaries = diaries;
        this.requestCode = requestCode;
        this.picsMap = picsMap;
        this.scheduler = scheduler;
        count = 0;
        failed = false;
        diaryList = new ArrayList<Diary>();
    }

    @Override
    public void run() {
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (UploadDiarysUtil.this) {
                if (diaries == null || diaries.size() == 0) {
                    diaryRequestListener.processResult(requestCode, 0, null);
                    if (!scheduler.isShutdown()) scheduler.shutdown();
                } else {
                    // Example: three diaries, and the first has id 5 and a share code. Tick one
                    // adds it (count 1) and tick two starts uploading the second. Later ticks wait
                    // until its callback sets count to 2, and the third is handled the same way.
                    if (diaries != null && diaries.size() > 0 &&
                            diaryList.size() < diaries.size() && count < diaries.size()) {
                        Diary diary = diaries.get(count);
                        // Diaries that already have an id and a share code are not uploaded again
                        if (diary.getId() != 0 && !TextUtils.isEmpty(diary.getSharecode())) {
                            diaryList.add(diary);
                            count++;
                        } else if (!uploading) {
                            uploading = true;
                            uploadDiary(diary);
                        }
                    } else {
                        // The index is past the end, but the result is reported only once every
                        // diary has an outcome; the listener gets 1 if any upload failed, else 0.
                        if (diaryList.size() == diaries.size()) {
                            if (!scheduler.isShutdown()) scheduler.shutdown();
                            diaryRequestListener.processResult(requestCode, failed ? 1 : 0, diaryList);
                        }
                    }
                }
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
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
        // localid and both parent ids are always sent; serverid and serverparentid are sent only
        // when nonzero, and serverparentid carries the same value as parentid.
        params.put("localid", "" + diary.getId());
        params.put("parentid", "" + diary.getParentid());
        params.put("localparentid", "" + diary.getLocalparentid());
        if (diary.getServerid() != 0) {
            params.put("serverid", "" + diary.getServerid());
        }
        if (diary.getParentid() != 0) {
            params.put("serverparentid", "" + diary.getParentid());
        }
        // With a localparentid of -1 only the fields above are sent.
        if (diary.getLocalparentid() != -1) {
            if (!TextUtils.isEmpty(diary.getPic()) && picsMap != null) {
                String[] pics = diary.getPic().split(",");
                String imgs = "";
                for (String _p : pics) {
                    // A name with a non-empty picsMap entry is replaced by it. Example: pic
                    // "a.jpg,b.jpg" with picsMap {a.jpg: k1} gives "k1,b.jpg" once the trailing
                    // comma is cut.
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

        request = new StringRequest(Request.Method.POST, "https://api.example:32086/ypyt-api/api/app/addOrUpdDiary", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                synchronized (UploadDiarysUtil.this) {
                // Advanced before parsing, so an unparseable or unsuccessful reply still moves the
                // run to the next diary.
                count++;
                UpDairyResposon diaryResposon = null;
                try {
                    diaryResposon = Const.GSON.fromJson(response, UpDairyResposon.class);
                } catch (JsonParseException e) {
                    Log.d("UploadDiarysUtil", "Unparseable response");
                }
                if (diaryResposon != null && diaryResposon.isResultSuccess()) {
                    // Existence is checked with the server id the diary had before this reply. The
                    // reply's server id and share code are then stored and saved by update or
                    // insert.
                    boolean exists = DiaryDao.getInstance(context).existsByCtime(diary.getCtime(), diary.getServerid());
                    diary.setServerid(diaryResposon.getServerid());
                    diary.setSharecode(diaryResposon.getShareCode());
                    if (exists) {
                        DiaryDao.getInstance(context).updateDiary(diary);
                    } else {
                        DiaryDao.getInstance(context).insertDiary(diary);
                    }

                } else {
                    // The diary still joins the result list, keeping its old server fields.
                    failed = true;
                }
                diaryList.add(diary);
                uploading = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                synchronized (UploadDiarysUtil.this) {
                // A network error is recorded as a failure, and the diary is still added so the
                // run can finish.
                count++;
                failed = true;
                diaryList.add(diary);
                uploading = false;
                }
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
                    // Uses the charset from the response headers, or UTF-8 when none is given, and
                    // falls back to the platform default if that charset is unsupported.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // 5 second timeout with no retries, so a slow server produces one error callback and the
        // diary is not posted again.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        request.setTag("uploadDiarysUtil");
        requestQueue.add(request);
    }

    class UploadDiaryResponse {
        private List<Diary> diaries;
        private int num;
    }

}
