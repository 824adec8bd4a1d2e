/*
 * Sends form parameters by POST through Volley and parses the reply body as one JSON object.
 * Volley reads the body from getParams, then turns the raw response into a JSONObject in
 * parseNetworkResponse, using the charset named in the response headers. On success it calls
 * deliverResponse, which forwards to deliverJson and from there to the stored listener. A body
 * that cannot be decoded or is not valid JSON becomes a ParseError, which goes to the error
 * listener given to the constructor.
 */
package com.zalbenix.httpmanager.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostRequest extends Request<JSONObject> {

    /**
     * Receives each parsed object through deliverJson.
     */
    private Response.Listener<JSONObject> listener;

    /**
     * Returned unchanged by getParams, and Volley form-encodes it into the POST body. A null or
     * empty map gives a request with no body.
     */
    private  Map<String, String> params;

    @Override
    protected void deliverResponse(JSONObject object) {
        deliverJson(object);
    }

    public JsonPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                           Map<String,String> params){
        super(Method.POST,url,errorListener);
        this.listener =listener;
        this.params=params;
    }

    @Override
    protected Map<String,String> getParams() throws AuthFailureError{
        return params;
    }

    @Override
    protected Response<org.json.JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, so "application/json; charset=utf-8"
            // decodes as UTF-8. With no charset given, Volley's parser falls back to ISO-8859-1.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so the queue caches the reply as
            // the server's headers direct.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }


    /**
     * Separate protected step, so a subclass can change how a parsed object is handed on without
     * touching deliverResponse.
     */
    protected void deliverJson(JSONObject jsonObject) {
        listener.onResponse(jsonObject);
    }


}
