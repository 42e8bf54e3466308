/*
 * Thin wrapper that creates its own NetClient, not the shared singleton, and forwards enqueue and
 * cancelAll to it.
 */
package com.common.net;


public class RequestManager {

    private final NetClient client;

    public RequestManager() {
        client = new NetClient();
    }

    public void cancelAll(){
        client.cancelAll();
    }

    public <T> void enqueue(final Request2<T> request)
    {
        client.enqueue(request);
    }
}
