/*
 * Holds a raw HTTP result: status code, header list and optionally a body stream with its length.
 * The two-argument constructor stands for a response without a body, setting length to -1 and
 * content to null.
 */
package com.common.net;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;


public final class HttpResponse
{
    private final int statusCode;

    private final List<HttpHeader> headers;

    private final int contentLength;

    private final InputStream content;

    public HttpResponse(int statusCode, List<HttpHeader> headers)
    {
        this(statusCode, headers, -1, null);
    }

    public HttpResponse(int statusCode, List<HttpHeader> headers, int contentLength,
                        InputStream content)
    {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public final int getContentLength()
    {
        return contentLength;
    }

    public final List<HttpHeader> getHeaders()
    {
        // Wraps the stored list in a new read-only view on each call. The view still shows later
        // changes made through the list the caller passed in, and a null list throws
        // NullPointerException here.
        return Collections.unmodifiableList(headers);
    }

    public final InputStream getContent()
    {
        return content;
    }

    public final int getStatusCode()
    {
        return statusCode;
    }
}
