/*
 * Gives activities a Volley-based way to call the app's JSON API by POST or GET and hand the
 * decoded result back through hooks they override. Each request first passes beforeHandlerCheck,
 * which stops it when there is no connection and otherwise may open the load dialog. The shared
 * params map is then filled with uid, token and client fields read from the key/value store.
 * Responses are decoded with the charset from the headers and parsed by Gson into the caller's
 * BaseResult subclass. They are routed to parseData on success or parseError on a failed result,
 * while transport failures hide the dialog and call webError.
 */
package com.zalbenix.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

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
import com.google.gson.JsonParseException;
import com.zalbenix.App;
import com.zalbenix.R;
import com.zalbenix.cache.CacheManager;
import com.zalbenix.util.Const;
import com.zalbenix.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述： 网络请求的Activity.
 */
public abstract class TaskActivity extends BaseActivity {

    /**
     * When true, requests never open the load dialog even if showDialog asks for it;
     * beforeHandlerCheck reads this flag.
     */
    public boolean showProcessFlag = false;
    /**
     * Set to true once a POST response has been parsed and dispatched, whatever its result; the
     * error paths leave it unchanged.
     */
    public boolean webError = false;
    /**
     * Timeout in milliseconds for a single attempt, used with zero retries and a backoff
     * multiplier of 1.0, so a slow request fails after about five seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 网络请求 为 Post
     */
    public <T extends BaseResult> void post(
            String action, boolean showDialog, boolean url, final Class<T> classType) {
        // Prefixes action with the fixed API base, so action both selects the endpoint path and is
        // sent as the action parameter.
        String url2 = "https://api.example:32086/service-api/api/app/";
        String postUrl = url2 + action;
        post(postUrl, action, showDialog, url, classType);
    }

    /**
     * 网络请求 为 Post
     */
    public <T extends BaseResult> void post(final String requestURL,
                                            final String action, boolean showDialog, boolean url,
                                            final Class<T> classType) {
        // A true result means there is no connection: a toast was shown and the request is dropped
        // without calling any hook.
        if (beforeHandlerCheck(showDialog)) {
            return;
        }
        // Token and uid are read again on every call, so a login or logout since the last request
        // takes effect; missing values fall back to the guest uid -1000 and the token anonymous.
        mValueDBService = App.getInstence().getKeyValueDBService();
        token = mValueDBService.getValue("token");
        uid = mValueDBService.getValue("uid");
        // params persists between calls, so entries put by earlier requests stay in it and are
        // sent again unless overwritten.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", action);
        params.put("uid", uid == null ? "-1000" : uid);
        params.put("clientType", "2");
        params.put("chr", "clt");
        params.put("safeToken", token == null ? "anonymous" : token);
        // The copy freezes this request's body, so later writes to params by another call cannot
        // change what Volley sends when it calls getParams.
        final Map<String, String> requestParams = new HashMap<>(params);
        RequestQueue mQueue = App.getInstence().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestURL,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BaseResult baseResult;
                        try {
                            // An empty body makes Gson return null, which fails the next check and
                            // reaches parseData with a null result.
                            baseResult = Const.GSON.fromJson(response, classType);
                        } catch (JsonParseException e) {
                            // Malformed JSON is handled like a transport failure: the dialog
                            // closes and webError runs, not parseError.
                            hideProgressBar();
                            webError(action);
                            return;
                        }
                        if (baseResult != null && !baseResult.isResultSuccess()) {
                            parseError(action, baseResult);
                        } else {
                            parseData(action, baseResult);
                        }
                        webError = true;
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP error codes and connection failures all end here, and no
                // VolleyError details reach the hook.
                hideProgressBar();
                webError(action);
            }
        }
        ) {
            // Volley form-encodes this map into the POST body.
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                String parsed;
                try {
                    // Uses the charset named in the Content-Type header, or UTF-8 when none is
                    // given; if that name is unsupported, the bytes are decoded with the platform
                    // default.
                    parsed = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers,
                                    "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1.0f));
        // POST and GET here share the tag volleypost, so cancelling that tag on the queue stops
        // either kind.
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }

    /**
     * Hook for transport failures and unparseable POST bodies; it is empty here, so subclasses
     * override it to react.
     */
    public void webError(String action) {

    }

    /**
     * 网络请求 为 Get
     */
    public <T extends BaseResult> void get(final String requestURL, final String action,
                                           boolean showDialog, boolean isCashe, final Class<T> classType) {
        if (beforeHandlerCheck(showDialog)) {
            return;
        }
        String url = handlerGetUrl(requestURL, action);
        // Logs the base URL, without the query, for the deviceManager action only.
        if (action.equals("deviceManager")) {
            Log.i("responseString", "url = " + requestURL);
        }
        handlerGet(url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    response = response.replace("\\/", "/");
                }
                // A body containing an HTML doctype, such as a server error page, is not parsed;
                // only the dialog is hidden and no hook runs.
                if (!response.contains("!DOCTYPE HTML")) {
                    BaseResult baseResult = Const.GSON.fromJson(response, classType);
                    // weather/query counts as success on code 0 and goes straight to parseData,
                    // bypassing isResultSuccess and the cache.
                    if (baseResult != null && baseResult.code == 0 && "weather/query".equals(action)) {
                        parseData(action, baseResult);
                    } else if (baseResult != null && !baseResult.isResultSuccess()) {
                        parseError(action, baseResult);
                    } else {
                        // Only successful results are cached, keyed by action and only when
                        // isCashe is set; the stored text is the slash-unescaped body.
                        if (baseResult != null && baseResult.isResultSuccess() && isCashe) {
                            CacheManager.getInstance(context).put(action, response);
                        }
                        // An empty action or a null result skips parseData, leaving the load
                        // dialog as it is.
                        if (baseResult != null && !TextUtils.isEmpty(action)) {
                            parseData(action, baseResult);
                        }
                    }
                } else {
                    hideProgressBar();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressBar();
                webError(action);
            }
        });
    }

    /**
     * Uses the same connectivity check and URL building as the typed get, but the raw body goes to
     * the caller's listeners and no parsing, caching or hook runs.
     */
    public void get(final String requestURL, final String action, boolean showDialog, boolean isCashe, final Listener<String> listener,
                    ErrorListener errorListener) {
        if (beforeHandlerCheck(showDialog)) {
            return;
        }
        handlerGet(handlerGetUrl(requestURL, action), listener, errorListener);
    }

    /**
     * Returns true to abort: when offline it shows the network toast; when online it opens the
     * load dialog only if showDialog is true and showProcessFlag is false.
     */
    private boolean beforeHandlerCheck(boolean showDialog) {
        if (!Utils.haveInternet(context)) {
            Toast(Const.NET_CHECK_SHOW);
            return true;
        } else {
            if (!showProcessFlag && showDialog) {
                showProgressBar();
            }
        }
        return false;
    }

    /**
     * 拼接get请求的URL
     *
     * @param requestURL 请求的URL
     * @param action     请求的Action
     */
    private String handlerGetUrl(String requestURL, String action) {
        if (params == null) {
            params = new HashMap<>();
        }
        // weather/query gets no auth or client fields, only whatever params already holds.
        if (!"weather/query".equals(action)) {
            mValueDBService = App.getInstence().getKeyValueDBService();
            token = mValueDBService.getValue("token");
            uid = mValueDBService.getValue("uid");
            params.put("action", action);
            params.put("uid", uid == null ? "-1000" : uid);
            params.put("clientType", "2");
            params.put("platform", "android");
            params.put("safeToken", token == null ? "anonymous" : token);
        }
        // Keys and values are joined as they are, without URL encoding, in HashMap iteration
        // order. For example, {action=a} gives base?action=a& trimmed to base?action=a, and an
        // empty map gives base? trimmed to base.
        String url = requestURL + "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url += entry.getKey() + "=" + entry.getValue() + "&";
        }
        if (url.endsWith("&") || url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public <T extends BaseResult> void get(String action, boolean showDialog,
                                           boolean url, final Class<T> classType) {
        // Uses the same fixed base as post: action is the path suffix, and the url flag is
        // forwarded as isCashe.
        String url2 = "https://api.example:32086/service-api/api/app/";
        String getUrl = url2 + action;
        get(getUrl, action, showDialog, url, classType);
    }

    /**
     * Sends a GET to a complete URL exactly as given, with no connectivity check, no dialog and no
     * auth parameters.
     */
    public void weChatHandlerGet(String requestURL, Listener<String> listener, ErrorListener errorListener) {
        handlerGet(requestURL, listener, errorListener);
    }

    /**
     * Shared GET sender: it decodes the body by header charset as post does and makes one
     * five-second attempt.
     */
    private <T extends BaseResult> void handlerGet(final String url, final Listener<String> listener, ErrorListener errorListener) {
        RequestQueue mQueue = App.getInstence().getRequestQueue();
        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.GET, url, listener, errorListener) {
            @Override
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
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1.0f));
        jsonObjectRequest.setTag("volleypost");
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Base success hook: it closes the load dialog and redirects to login when the result marks a
     * logged-out session; overrides that skip calling it keep the dialog open.
     */
    public void parseData(String action, BaseResult baseResult) {
        hideProgressBar();
        if (baseResult != null && baseResult.isLogout()) {
            goToLogin();
        }
    }

    /**
     * Reached with a non-null result whose isResultSuccess is false; it shows the server's message
     * toast before any login redirect.
     */
    protected void parseError(String action, BaseResult baseResult) {
        hideProgressBar();
        showResponseErrorToast(baseResult);
        if (baseResult.isLogout()) {
            goToLogin();
        }
    }

    /**
     * Shows the generic network error toast except for the pushBand and getDeviceAdv actions.
     */
    private void parseVolleyError(String action, VolleyError error) {
        error.getMessage();
        String tempe = getString(R.string.network_error);
        if (!"pushBand".equals(action) && !"getDeviceAdv".equals(action)) {
            Toast(tempe);
        }
    }

    /**
     * Override points for the progress UI; both delegate to the inherited load dialog.
     */
    public void showProgressBar() {
        showLoadDialog();
    }

    public void hideProgressBar() {
        hideLoadDialog();
    }
}
