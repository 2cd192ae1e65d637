/*
 * Volley HTTP stack built on the shared client from HttpUtils. It sends a MultiPartRequest that
 * has at least one file as a multipart request and hands everything else to HttpClientStack. For
 * the multipart path it builds the request by method, copies headers, sets a tripled connection
 * timeout on the client's parameters, and executes the request directly.
 */
package com.bramelor.common.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.bramelor.common.utils.HttpUtils;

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

public class MultiPartStack extends HttpClientStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    public MultiPartStack() {
        super(HttpUtils.getHttpClient());
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        if (request instanceof MultiPartRequest) {
            Map<String, File> files = ((MultiPartRequest) request).getFiles();
            // A MultiPartRequest with a null or empty file map goes through the normal path like
            // any other request.
            if (files != null && files.size() > 0) {
                return performMultiPartRequest(((MultiPartRequest<?, ?>) request), additionalHeaders);
            }
        }

        return super.performRequest(request, additionalHeaders);
    }

    public HttpResponse performMultiPartRequest(MultiPartRequest<?, ?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createMultiPartRequest(request, additionalHeaders);
        // setHeader replaces values, so a request header with the same name as an additional
        // header overrides it.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());

        HttpClient httpClient = HttpUtils.getHttpClient();

        final HttpParams httpParams = httpClient.getParams();
        // The client's current connection timeout is tripled for uploads; for example, 10000 ms
        // becomes 30000 ms, and the value is passed along with the client's own params object.
        int timeoutConnection = HttpConnectionParams.getConnectionTimeout(httpParams);
        HttpUtils.setupHttpParams(timeoutConnection * 3, httpParams);
        httpRequest.setParams(httpParams);
        return httpClient.execute(httpRequest);
    }

    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        // Assumes a non-null map; each key sets one header value.
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    private static HttpUriRequest createMultiPartRequest(MultiPartRequest<?, ?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
        switch (request.getMethod()) {
            // This legacy method sends the raw bytes from getBody as a plain POST, not multipart,
            // and only becomes a GET when the body is null.
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility.  Volley assumes a request with a null body is a GET.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                    }
                    HttpEntity entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                    return postRequest;
                } else {
                    return new HttpGet(request.getUrl());
                }
            case Request.Method.GET:
                // GET and DELETE carry no body, so any attached files and parameters are not sent.
                return new HttpGet(request.getUrl());
            case Request.Method.DELETE:
                return new HttpDelete(request.getUrl());
            case Request.Method.POST: {
                HttpPost postRequest = new HttpPost(request.getUrl());
                if (request.getBodyContentType() != null) {
                    postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                // Only POST, PUT and PATCH receive the multipart body built from parameters and
                // files.
                setMultiPartBody(postRequest, request);
                return postRequest;
            }
            case Request.Method.PUT: {
                HttpPut putRequest = new HttpPut(request.getUrl());
                if (request.getBodyContentType() != null) {
                    putRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(putRequest, request);
                return putRequest;
            }
            case Request.Method.PATCH: {
                HttpPatch patchRequest = new HttpPatch(request.getUrl());
                if (request.getBodyContentType() != null) {
                    patchRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(patchRequest, request);
                return patchRequest;
            }
            default:
                // Any method constant not listed above fails here instead of being sent.
                throw new IllegalStateException("Unknown request method.");
        }
    }

    private static void setMultiPartBody(HttpEntityEnclosingRequestBase httpRequest, MultiPartRequest<?, ?> request)
            throws AuthFailureError {
        // This charset encodes both the string parts and the URL-encoded file part names.
        String charset = request.getParamsEncoding();
        MultipartEntity multipartEntity = new MultipartEntity();
        Map<String, String> params = request.getParams();
        Map<String, File> fileParams = request.getFiles();

        // add params
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Parameters with null or empty values are skipped entirely, not sent as empty
                    // parts.
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    multipartEntity.addPart(key, new StringBody(value, Charset.forName(charset)));
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Encoding not supported: " + charset, e);
            }
        }

        // add files
        if (params != null) {
            try {
                for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                    // File part names are URL-encoded; for example, "my photo" becomes "my+photo",
                    // while the parameter names above are sent unencoded.
                    String key = URLEncoder.encode(entry.getKey(), charset);
                    File value = entry.getValue();
                    // A file deleted after addFile is skipped at send time instead of failing the
                    // upload.
                    if (value == null || !value.exists()) {
                        continue;
                    }
                    FileBody fileBody = new FileBody(value);
                    multipartEntity.addPart(key, fileBody);
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Encoding not supported: " + charset, e);
            }
        }
        httpRequest.setEntity(multipartEntity);
    }
}
