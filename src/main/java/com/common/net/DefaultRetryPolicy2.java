package com.common.net;

/**
 * Counts retries against a fixed limit. The timeout and multiplier are stored as given.
 */
public class DefaultRetryPolicy2 implements RetryPolicy {
    /**
     * The current timeout in milliseconds.
     */
    private int currentTimeout;

    /** The current retry count. */
    private int currentRetryCount;

    /** The maximum number of attempts. */
    private final int maxRetries;

    /** The backoff multiplier for the policy. */
    private final float backoffMultiplier;

    /** The default socket timeout in milliseconds */
    public static final int DEFAULT_TIMEOUT_MS = 5000;

    /** The default number of retries */
    public static final int DEFAULT_RETRY_COUNT = 0;

    /** The default backoff multiplier */
    public static final float DEFAULT_BACKOFF_MULTIPLIER = 1f;


    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy2() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_RETRY_COUNT, DEFAULT_BACKOFF_MULTIPLIER);
    }

    /**
     * Constructs a new retry policy.
     * @param initialTimeoutMs The initial timeout for the policy.
     * @param maxNumRetries The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public DefaultRetryPolicy2(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        currentTimeout = initialTimeoutMs;
        maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the backoff multiplier for the policy.
     */
    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }



    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining() {
       // The bound is inclusive: with maxRetries 2, retries one and two pass and the third throws.
       return currentRetryCount <= maxRetries;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    @Override
    public void retry(VolleyError volleyError) throws VolleyError {
       // The count goes up before the check, so with the default limit 0 the first retry() throws
       // the error.
       currentRetryCount++;
        if(!hasAttemptRemaining()){
            throw volleyError;
        }
    }
}
