package com.zalbenix.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Simple Http Stack implementation on top of {@link com.android.volley.toolbox.HurlStack} to support
 * multi-part form data
 */
public class MultiPartStack extends HurlStack {
    private static final String TAG = MultiPartStack.class.getSimpleName();
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Every request goes through performMultiPartRequest with a new DefaultHttpClient; HurlStack's
     * own connection handling is not used.
     */
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        return performMultiPartRequest(request, additionalHeaders);
    }

    /**
     * Add a list of headers to a {@link HttpUriRequest}
     *
     * @param httpRequest     to be added with headers
     * @param headersToAdd headers to be added
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headersToAdd) {
        for (String key : headersToAdd.keySet()) {
            httpRequest.setHeader(key, headersToAdd.get(key));
        }
    }

    /**
     * Perform multi-part form request
     *
     * @param request   {@link Request} to be performed
     * @param headers headers to be added to the request
     * @return {@link org.apache.http.HttpResponse} from the request performed
     * @throws IOException
     * @throws AuthFailureError
     */
    public HttpResponse performMultiPartRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
        HttpUriRequest hurlRequest = createMultiPartRequest(request, headers);

        // Add headers
        addHeaders(hurlRequest, headers);
        // Request headers are added after the additional headers. Because setHeader replaces
        // existing values, the request's own value wins when a key is duplicated.
        addHeaders(hurlRequest, request.getHeaders());

        HttpParams httpParams = hurlRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // The connect timeout is fixed at 5000 ms. Only the socket read timeout follows
        // request.getTimeoutMs().
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        return httpClient.execute(hurlRequest);
    }


    /**
     * Create the HTTP request matching the method of the given request; POST and PUT get a multi-part body
     *
     * @param request request that contains the multi-part file data to be uploaded
     * @param headers additional headers (not used here)
     * @throws AuthFailureError
     */
    static HttpUriRequest createMultiPartRequest(Request<?> request, Map<String, String> headers) throws AuthFailureError {
        HttpUriRequest httpRequest;
        switch (request.getMethod()) {
            // A null body turns this legacy method into a plain GET. A non-null body is sent raw,
            // not as multi-part.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());

                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                    }

                    HttpEntity entity;
                    entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                    httpRequest = postRequest;

                } else {
                    httpRequest = new HttpGet(request.getUrl());
                }
                break;
            case Request.Method.GET:
                httpRequest = new HttpGet(request.getUrl());
                break;
            case Request.Method.DELETE:
                httpRequest = new HttpDelete(request.getUrl());
                break;
            case Request.Method.POST:
                HttpPost post = new HttpPost(request.getUrl());
                // A multi-part entity supplies its own content type, including the boundary.
                if (!(request instanceof MultiPartRequest) && request.getBodyContentType() != null) {
                    post.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(post, request);

                httpRequest = post;
                break;
            case Request.Method.PUT:
                HttpPut put = new HttpPut(request.getUrl());
                if (request.getBodyContentType() != null) {
                    put.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(put, request);
                httpRequest = put;
                break;
            // PATCH gets a content type header and the request body.
            case Request.Method.PATCH:
                HttpPatch patch = new HttpPatch(request.getUrl());
                if (request.getBodyContentType() != null) {
                    patch.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(patch, request);
                httpRequest = patch;
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }

        return httpRequest;
    }

    /**
     * MultiPartRequest instances get a multi-part entity. Any other request is sent with its raw
     * body, if it has one.
     */
    private static void setMultiPartBody(HttpEntityEnclosingRequestBase httpEntityRequest, Request<?> request) throws AuthFailureError {
        if (request instanceof MultiPartRequest) {
            MultiPartRequest multiPartRequest = (MultiPartRequest) request;
            Map<String, File> multiPartParams = multiPartRequest.getFileUploads();

            // Browser-compatible multi-part mode
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            // File parts are added before the string fields. Within each group, the order follows
            // the map's iteration order.
            if (!multiPartParams.isEmpty()) {
                // Loop through files and add them to the request entity if there is any
                ContentBody contentBody;
                for (String key : multiPartParams.keySet()) {
                    File fileUpload = multiPartParams.get(key);
                    contentBody = new FileBody(fileUpload);
                    entityBuilder.addPart(key, contentBody);
                }
            }

            // Every string field is sent as text/plain in UTF-8.
            ContentType type = ContentType.create("text/plain", "UTF-8");

            // Add multi-part form parameters if there is any
            Map<String, String> multiPartFormParam = multiPartRequest.getStringUploads();
            ContentBody contentBody;
            if (!multiPartFormParam.isEmpty()) {
                for (String key : multiPartFormParam.keySet()) {
                    String paramValue = null;
                    // A field that fails to build is logged and skipped, and the remaining fields
                    // are still sent.
                    try {
                        paramValue = multiPartFormParam.get(key);
                        contentBody = new StringBody(paramValue,type);
                        entityBuilder.addPart(key, contentBody);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            httpEntityRequest.setEntity(entityBuilder.build());
        } else {
            byte[] body = request.getBody();
            if (body != null) {
                httpEntityRequest.setEntity(new ByteArrayEntity(body));
            }
        }
    }
}
