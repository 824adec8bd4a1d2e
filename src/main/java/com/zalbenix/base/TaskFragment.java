/*
 * Gives fragments the same Volley-based POST and GET access to the app's JSON API, with result
 * hooks they override. Both paths check connectivity first, may open the load dialog, decode the
 * body by header charset, and strip escaped slashes. They hide the dialog before Gson parses the
 * body into the caller's BaseResult subclass. Successful or null results go to parseData, while
 * failed results, HTML pages and transport errors go to one of the parseError overloads. A failed
 * result that marks the session as logged out clears local session state and opens the login
 * screen.
 */
package com.zalbenix.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zalbenix.App;
import com.zalbenix.activity.LoginActivity;
import com.zalbenix.chat.chatuidemo.ChatSession;
import com.zalbenix.jkyssocial.publish.PublishDynamicTask;
import com.zalbenix.util.Const;
import com.zalbenix.util.Utils;
import com.zalbenix.widget.MyProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的Fragment.
 */
public abstract class TaskFragment extends BaseFragment {

    /**
     * Extra request fields set by subclasses; GET writes the auth fields into this map itself,
     * while POST copies it and adds them to the copy.
     */
    public Map<String, String> params;
    /**
     * Suppresses the load dialog when true, even if a call asks for it.
     */
    public boolean showProcessFlag = false;
    public MyProgressDialog progressDialog;
    /**
     * Timeout for the single GET attempt; POST sets no retry policy and so runs with Volley's
     * defaults.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        progressDialog = MyProgressDialog.creatDialog(context);
    }

    /**
     * 网络请求 为 Post
     */
    public <T extends BaseResult> void post(final String requestURL, final String action, boolean showDialog, boolean url, final Class<T> classType) {
        // Offline calls show the network toast and return without running any hook.
        if (!Utils.haveInternet(context)) {
            Toast(Const.NET_CHECK_SHOW);
            return;
        } else {
            if (!showProcessFlag && showDialog) {
                showProgressBar();
            }
        }

        // Snapshot of params taken now, so later changes to params do not alter this request; POST
        // never modifies the fragment's own map.
        final Map<String, String> requestParams = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        RequestQueue mQueue = App.getInstence().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestURL,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null)
                            response = response.replace("\\/", "/");
                        // The dialog closes before parsing, so the hooks run with it already
                        // hidden.
                        hideProgressBar();
                        BaseResult baseResult = GSON.fromJson(response, classType);
                        if (baseResult != null && !baseResult.isResultSuccess()) {
                            parseError(action, baseResult);
                        } else {
                            parseData(action, baseResult);
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressBar();
                parseError(action, error);
            }
        }
        ) {
            // Volley calls this when it builds the body, so token and uid are read at send time
            // and stored in the fragment's fields; a missing uid or token becomes -1000 or
            // anonymous.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>(requestParams);
                mValueDBService = App.getInstence().getKeyValueDBService();
                token = mValueDBService.getValue("token");
                uid = mValueDBService.getValue("uid");
                params.put("action", action);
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
        // Tagged volleypost, while GET requests from this class use volleyget, so the two can be
        // cancelled separately.
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }

    public <T extends BaseResult> void post(String action, boolean showDialog, boolean url, final Class<T> classType) {
        // Prefixes action with the fixed API base and forwards to the full post; the url flag does
        // not affect the address.
        String url2 = "https://api.example:32086/service-api/api/app/";
        String postUrl = url2 + action;
        post(postUrl, action, showDialog, url, classType);
    }

    /**
     * 网络请求 为 GET
     */
    public <T extends BaseResult> void get(final String action, boolean showDialog, boolean isUrl, final Class<T> classType) {
        if (!Utils.haveInternet(context)) {
            Toast(Const.NET_CHECK_SHOW);
            return;
        } else {
            if (!showProcessFlag && showDialog) {
                showProgressBar();
            }
        }

        // Unlike POST, GET writes the action and auth fields into params itself, so they remain
        // there for later requests.
        if (params == null) {
            params = new HashMap<>();
        }
        mValueDBService = App.getInstence().getKeyValueDBService();
        token = mValueDBService.getValue("token");
        uid = mValueDBService.getValue("uid");
        // The address is always the fixed base plus action; isUrl does not change it.
        String requestURL = "https://api.example:32086/service-api/api/app/" + action;
        params.put("action", action);
        params.put("uid", uid == null ? "-1000" : uid);
        params.put("clientType", "2");
        params.put("platform", "android");
        params.put("safeToken", token == null ? "anonymous" : token);

        String url = requestURL + "?";
        // Each key and value is percent-encoded with Uri.encode, so an entry action=a b becomes
        // action=a%20b&, and the final & is dropped afterwards.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&";
        }
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        RequestQueue mQueue = App.getInstence().getRequestQueue();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null)
                            response = response.replace("\\/", "/");
                        hideProgressBar();
                        // An HTML page is reported through parseError with a VolleyError whose
                        // message is the page text.
                        if (!response.contains("!DOCTYPE HTML")) {
                            BaseResult baseResult = GSON.fromJson(response, classType);
                            if (baseResult != null && !baseResult.isResultSuccess()) {
                                parseError(action, baseResult);
                            } else {
                                parseData(action, baseResult);
                            }
                        } else {
                            parseError(action, new VolleyError(response));
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressBar();
                parseError(action, error);
            }
        }
        ) {
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers,
                                    "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1.0f));
        jsonObjectRequest.setTag("volleyget");
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Base success hook: it only hides the load dialog, so subclass overrides decide what to do
     * with the result.
     */
    public void parseData(String action, BaseResult baseResult) {
        hideLoadDialog();
    }

    public void parseError(String action, BaseResult baseResult) {
        // Code 9999 suppresses the toast but still allows the logout handling below.
        if (baseResult.getCode() != 9999) {
            showResponseErrorToast(baseResult);
        }
        // Logout resets shared state to guest values: pending dynamics are dropped, and the chat
        // session and the fragment's uid and token go back to -1000 and anonymous. The key/value
        // store is then cleared before the login screen opens with forceLogin set.
        if (baseResult.isLogout()) {
            PublishDynamicTask.pendingDynamics = new ArrayList<>();
            ChatSession.uid = "-1000";
            ChatSession.nickname = "";
            uid = "-1000";
            token = "anonymous";
            App.getInstence().getKeyValueDBService().delete();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("forceLogin", true);
            startActivity(intent);
        }
    }

    /**
     * Transport-failure hook: it reads the message but takes no visible action, leaving subclasses
     * to override it.
     */
    public void parseError(String action, VolleyError volleyError) {
        String string = volleyError.getMessage();
        if (TextUtils.isEmpty(string)) {
        }
    }

    /**
     * Override points for the progress UI, delegating to the inherited load dialog.
     */
    public void showProgressBar() {
        showLoadDialog();
    }

    public void hideProgressBar() {
        hideLoadDialog();
    }
}
