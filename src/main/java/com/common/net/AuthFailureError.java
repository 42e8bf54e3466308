package com.common.net;

/**
 * A request could not be authorized (its headers, params or body could not be made).
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(String message, Throwable reason) {
        super(message, reason);
    }
}
