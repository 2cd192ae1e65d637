/*
 * Sends Volley requests that carry files as multipart bodies through an Apache HttpClient, and
 * passes every other request to the HttpURLConnection path inherited from HurlStack.
 * performRequest checks for a MultiPartRequest with at least one file entry.
 * performMultiPartRequest then builds the method-specific Apache request with
 * createMultiPartRequest, copies headers onto it, passes a tripled timeout to
 * HttpUtils.setupHttpParams and executes the request on the client from HttpUtils.getHttpClient.
 * Only the POST and PUT branches call setMultiPartBody, which fills a MultipartEntity with text
 * parts from getParams and file parts from getFiles.
 */
package com.ixsatro.gameshow.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.ixsatro.gameshow.tools.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MultiPartStack extends HurlStack {
    /**
     * Set on the built request only when getBodyContentType returns non-null.
     */
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A MultiPartRequest whose file map is null or empty falls through to super.performRequest
        // and is sent like any other Volley request.
        if (request instanceof MultiPartRequest) {
            MultiPartRequest<?,?> multiPartRequest = (MultiPartRequest<?,?>) request;
            Map<String, File> files = multiPartRequest.getFiles();
            if (files !=null && files.size() > 0) {
                return performMultiPartRequest(multiPartRequest, additionalHeaders);
            }
        }
        return super.performRequest(request, additionalHeaders);
    }

    public HttpResponse performMultiPartRequest(MultiPartRequest<?,?> request,
                                                   Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createMultiPartRequest(request, additionalHeaders);
        // The order matters: additionalHeaders go first and request.getHeaders() second, and
        // setHeader overwrites an existing header of the same name. So the request's own headers
        // win, and can also replace the Content-Type that createMultiPartRequest added.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());
        HttpClient httpClient = HttpUtils.getHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // The base is the connection timeout already stored in the client's params. A stored 10000
        // ms gives a timeOut of 30000, and the same params object is then attached to the request.
        int timeoutMs = HttpConnectionParams.getConnectionTimeout(httpParams);
        int timeOut = timeoutMs * 3;
        HttpUtils.setupHttpParams(timeOut, httpParams);
        httpRequest.setParams(httpParams);
        return httpClient.execute(httpRequest);
    }

    /**
     * Both maps are iterated directly, so neither may be null; a duplicate key in the second call
     * replaces the value from the first.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    private static HttpUriRequest createMultiPartRequest(MultiPartRequest<?,?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError {
        HttpUriRequest multiPartRequest;
        // Maps the Volley method to an Apache request. DEPRECATED_GET_OR_POST becomes a POST with
        // a raw byte entity when getBody is non-null, and a GET otherwise. GET and DELETE carry no
        // body, and PATCH gets only the Content-Type header with no entity.
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST: {
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    multiPartRequest = postRequest;
                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                    }
                    HttpEntity entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                } else {
                    multiPartRequest = new HttpGet(request.getUrl());
                }
                break;
            }
            case Request.Method.GET:
                multiPartRequest = new HttpGet(request.getUrl());
                break;
            case Request.Method.DELETE:
                multiPartRequest = new HttpDelete(request.getUrl());
                break;
            case Request.Method.POST:
                HttpPost postRequest = new HttpPost(request.getUrl());
                multiPartRequest = postRequest;
                if (request.getBodyContentType() != null) {
                    postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(postRequest, request);
                break;
            case Request.Method.PUT:
                HttpPut putRequest = new HttpPut(request.getUrl());
                if (request.getBodyContentType() != null) {
                    putRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(putRequest, request);
                multiPartRequest = putRequest;
                break;
            case Request.Method.PATCH:
                HttpClientStack.HttpPatch patchRequest = new HttpClientStack.HttpPatch(request.getUrl());
                if (request.getBodyContentType() != null) {
                    patchRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                multiPartRequest = patchRequest;
                break;
            default:
                // Reached only for a method constant that none of the cases above match.
                throw new IllegalStateException("Unknown request method.");
        }
        return multiPartRequest;
    }

    /**
     * Text parameters become StringBody parts in the request's params encoding. File entries
     * become FileBody parts, and a file's key is URL-encoded with that same encoding.
     */
    private static void setMultiPartBody(HttpEntityEnclosingRequestBase httpRequest, MultiPartRequest<?, ?> request) throws AuthFailureError {
        String paramsEncoding = request.getParamsEncoding();
        MultipartEntity entity = new MultipartEntity();

        Map<String, String> params = request.getParams();
        Map<String, File> uploadFiles = request.getFiles();

        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    // TextUtils.isEmpty treats null and "" alike, so parameters with either value
                    // are left out of the body entirely.
                    if (!TextUtils.isEmpty(value)) {
                        entity.addPart(name, new StringBody(value, Charset.forName(paramsEncoding)));
                    }
                }
            } catch (UnsupportedEncodingException uee) {
                // Declared encoding problems are rethrown as unchecked exceptions, so they escape
                // performRequest without being declared.
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }

        if (uploadFiles != null) {
            try {
                for (Map.Entry<String, File> entry : uploadFiles.entrySet()) {
                    // URLEncoder.encode turns a key such as "my file" into "my+file", and that
                    // encoded form is the part name the server receives.
                    String name = URLEncoder.encode(entry.getKey(), paramsEncoding);
                    File value = entry.getValue();
                    // Null entries and paths that do not exist on disk are skipped silently, so a
                    // request can go out with fewer files than its map holds.
                    if (value != null && value.exists()) {
                        entity.addPart(name, new FileBody(value));
                    }
                }
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }

        // The entity is attached even when no parts were added, which produces an empty multipart
        // body.
        httpRequest.setEntity(entity);
    }
}
