/*
 * POST form of RequestConfig that adds a raw byte body and a tag. VolleyEngine sends the body
 * unchanged.
 */
package com.common.net;

public class PostRequest extends RequestConfig {
    private byte[] body;
    private String tag;

    public byte[] getBody() {
        return body;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }


    public PostRequest() {
    }
}
