/*
 * Abstracts the transport that sends a payload to a server URL and returns the response body as a
 * string.
 */
package com.common.newstatistic.utils;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

public interface RemoteService {
    String sendRequest(String serverURL, String data, boolean encrypted, SSLSocketFactory factory) throws IOException, JSONException, ServiceUnavailableException;

    class ServiceUnavailableException extends Exception {

        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
