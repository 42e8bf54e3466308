/*
 * Marks a request configuration as a GET and adds no state or behaviour of its own.
 */
package com.common.net;

public class GetRequest extends RequestConfig {
    public GetRequest() {
    }
}
