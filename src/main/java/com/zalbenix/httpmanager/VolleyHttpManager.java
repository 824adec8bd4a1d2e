/*
 * Sends form-encoded POST requests on the app's shared Volley queue and turns each JSON reply into
 * a BaseResult subtype. It reports each reply to a ResultCallback with state 0 for success and 1
 * for anything else. The holder class creates the single instance lazily, while token and uid are
 * static fields read again from the app's key-value store on every getInstance and postRequest
 * call. postRequest adds the session fields and calls enqueueRequest; Volley then passes the
 * decoded body to handleResponse, or calls the error listener on failure.
 */
package com.zalbenix.httpmanager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.example.yangxiaolong.commonlib.util.json.Gson2;
import com.zalbenix.App;
import com.zalbenix.base.BaseResult;
import com.zalbenix.util.Const;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VolleyHttpManager {

	private static String token;
	private static String uid;

	private static class SingletonHolder {
		private static VolleyHttpManager instance = new VolleyHttpManager();
	}

	public static VolleyHttpManager getInstance() {
		// Each call refreshes the static token and uid, falling back to anonymous and -1000 when
		// the stored value is empty or missing.
		token = App.getInstence().getKeyValueDBService().getValue("token");

		token = App.getInstence().getKeyValueDBService().getValue("token");
		uid = App.getInstence().getKeyValueDBService().getValue("uid");
		if (TextUtils.isEmpty(token))
			token = "anonymous";
		if (TextUtils.isEmpty(uid))
			uid = "-1000";

		return SingletonHolder.instance;

	}

	public static  interface ResultCallback<T extends BaseResult> {
		public void processResult(int what, int state, T obj) ;
	}

	public <T extends BaseResult>void postRequest( Class<T> clazz, String methodName, String baseUrl, final ResultCallback<T> callback, final int what, final Context context, Map<String, String> params) {

		if (params == null)
			params = new HashMap<String, String>();

		token = App.getInstence().getKeyValueDBService().getValue("token");
		uid = App.getInstence().getKeyValueDBService().getValue("uid");

		// Only null falls back here, so an empty stored token or uid is sent as an empty string.
		params.put("safeToken", token == null ? "anonymous" : token);
		params.put("uid", uid == null ? "-1000" : uid);
		params.put("chr", Const.CHR);
		// Replaces any os the caller supplied.
		params.put("os", "0");
		enqueueRequest(clazz,null,methodName, baseUrl, callback, what, context, params);
	}

	public <T extends BaseResult> void enqueueRequest(final Class<T> clazz,String prefix,String methodName, String baseUrl, final ResultCallback<T> callback, final int what, final Context context, final Map<String, String> params) {

		// All requests share the queue owned by the App instance.
		RequestQueue mQueue = App.getInstence().getRequestQueue();
		// 设置超时间隔和重连次数

		StringRequest request = new StringRequest(Request.Method.POST, baseUrl + methodName, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				deliver(arg0);
			}

			public void deliver(String res) {
				handleResponse(callback,context,what,clazz,res);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any network failure or timeout reports state 1 with no result.
				if (callback != null)
					callback.processResult(what, 1, null);
			}

		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes these as the POST body.
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {

				String parsed;
				try {
					// The charset comes from the response's Content-Type header and defaults to
					// UTF-8; an unsupported charset falls back to the platform default.
					parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					parsed = new String(response.data);
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}

		};
		// A 10 second timeout with no retries, so a timeout reaches the error listener at once.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
		// The shared tag lets all pending requests be cancelled together through the queue.
		request.setTag("volleypost");
		mQueue.add(request);
	}
	/**
	 *
	 * @param callback
	 * @param <T>
	 */
	private <T extends BaseResult> void handleResponse(ResultCallback<T> callback,Context context,int what,Class<T> clazz,String response){
		T result = null;
		try {
			// A parse failure is logged and leaves result null.
			result = Gson2.fromJson(response, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparsable body or a code of 0 is reported as a failure with no result.
		if (result == null || result.getCode() == 0) {
			if (callback != null)
				callback.processResult(what, 1, null);
			return;
		}
		switch (result.getCode()) {
		// Codes 100 and 101 are failures but still hand the result over.
		case 100:
		case 101:
			if (callback != null)
				callback.processResult(what, 1, result);
			break;

		// 2000 is the only code reported as success (state 0).
		case 2000:
			if (callback != null)
				callback.processResult(what, 0, result);
			break;
		default:
			// Any other code shows the server's message as a short toast when a context is given,
			// then reports failure with the result.
			if (context != null)
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			if (callback != null)
				callback.processResult(what, 1, result);
			break;
		}


	}
}
