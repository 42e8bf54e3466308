/*
 * Volley request that delivers a response body as a raw byte array and records two response
 * headers on the side. parseNetworkResponse stores the Content-Type value and a file name cut out
 * of Content-Disposition, then returns the bytes with cache metadata from HttpHeaderParser;
 * deliverResponse hands them to the listener. Both getters return null until a response has been
 * parsed.
 */
package com.renralin.api.gif;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class GifDownloadRequest extends Request<byte[]> {

    private Response.Listener<byte[]> listener;
    private String contentType;
    private String fileName;

    public GifDownloadRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public GifDownloadRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }


    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        byte[] bytes = response.data;
        Map<String,String> map = response.headers;
        contentType = map.get("Content-Type");
        final String contentDisposition = map.get("Content-Disposition");
        // Example: attachment; filename="a.gif" is 28 characters, substring(22) leaves a.gif plus
        // the closing quote, and the next line trims that to a.gif. Values shorter than 23
        // characters leave fileName null.
        if(contentDisposition != null && contentDisposition.length() >= 23) {
            // skips the 22-character prefix in front of the quoted file name and drops the closing quote
            fileName = map.get("Content-Disposition").substring(22);
            fileName = fileName.substring(0, fileName.length() - 1);
        } else {
            fileName = null;
        }
        return Response.success(bytes, HttpHeaderParser.parseCacheHeaders(response));
    }
}
