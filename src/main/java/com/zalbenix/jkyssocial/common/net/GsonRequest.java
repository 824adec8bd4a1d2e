/*
 * Volley request that sends an optional JSON body and turns the reply bytes into an instance of
 * the given class using one shared Gson. The constructor builds the body string.
 * parseNetworkResponse decodes the bytes with the charset named in the response headers, falling
 * back to UTF-8, and attaches cache entries derived from those headers.
 */
package com.zalbenix.jkyssocial.common.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T> {

    /**
     * One static instance is shared by every request of every type.
     */
    private static Gson gson = new Gson();

    private Class<T> responseClass;

    public GsonRequest(Class<T> responseClass, int method, String url, JSONObject jsonObject,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A null JSON object sends no body.
        super(method, url, jsonObject == null ? null : jsonObject.toString(), listener,
                errorListener);
        this.responseClass = responseClass;
        if (jsonObject != null) {
            jsonObject.toString();
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(gson.fromJson(jsonStr, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
