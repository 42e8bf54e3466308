/*
 * Exposes the current timeout and retry count and a retry hook declared to throw VolleyError.
 */
package com.common.net;

public interface RetryPolicy
{
    int getCurrentTimeout();

    int getCurrentRetryCount();


    void retry(VolleyError error) throws VolleyError;
}
