/*
 * A VolleyError subtype whose three constructors forward any argument to the matching VolleyError
 * constructor.
 */
package com.common.net;

public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(NetResponse networkResponse1) {
        super(networkResponse1);
    }

    public ParseError(Throwable throwable) {
        super(throwable);
    }
}
