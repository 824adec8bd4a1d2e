/*
 * Sends form-style GET and POST requests through the application's shared Volley queue and passes
 * the decoded body text to a caller's listener. Both methods first check that the network is
 * available and do nothing at all when it is not. get builds the query string itself. post hands
 * the map to Volley as the form body, allows one 10 second attempt and logs failures. Both decode
 * the body as text and fall back to UTF-8 when the headers name no charset.
 */
package com.zalbenix.httpmanager.request;

import android.content.Context;
import android.net.Uri;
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
import com.zalbenix.chat.chatuidemo.video.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VolleyHttpClient {

    /**
     * The holder is initialized only when getInstance first reads it, and class initialization
     * makes that one-time creation thread-safe.
     */
    private static class SingletonHolder {
        private static VolleyHttpClient INSTANCE = new VolleyHttpClient();
    }

    public static VolleyHttpClient getInstance() {
        return VolleyHttpClient.SingletonHolder.INSTANCE;
    }


    /**
     * params must not be null, because its entries are iterated. Pairs are appended in the map's
     * iteration order.
     */
    public void get(Context context, final Map<String, String> params, String url,
                    Response.Listener<String> listener) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Example: params {a=1, b="x y"} turns url into url?a=1&b=x%20y, because Uri.encode
            // escapes both keys and values. An empty map leaves the URL ending in "?".
            String temp = url + "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                temp += (Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&");
            }
            // Removes the one "&" left after the last pair. If there were no pairs, the string
            // ends in "?" and is left as it is.
            if (temp.endsWith("&")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            StringRequest mStringRequest = new StringRequest(
                    Request.Method.GET,
                    temp,
                    listener,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        // Uses UTF-8 when the Content-Type header names no charset.
                        parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        // Reached when the header names a charset the platform does not know; the
                        // platform default charset is used instead.
                        parsed = new String(response.data);
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
            };

            // The tag lets a caller cancel every pending GET with the queue's
            // cancelAll("volleyget").
            mStringRequest.setTag("volleyget");

            App.getInstence().getRequestQueue().add(mStringRequest);
        }

    }

    public void post(Context context, final Map<String, String> params, String url,
                     Response.Listener<String> listener) {
        if (NetworkUtils.isNetworkAvailable(context)) {

            StringRequest mStringRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    listener,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.e("====", volleyError.getMessage(), volleyError);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The map captured from post becomes the form-encoded request body.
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

            // A 10000 ms timeout with 0 retries means one attempt only. With no retries, the 1.0
            // backoff multiplier never comes into play.
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            // The tag lets a caller cancel every pending POST with cancelAll("volleypost").
            mStringRequest.setTag("volleypost");
            App.getInstence().getRequestQueue().add(mStringRequest);
        }
    }
}
