/*
 * Kept for callers of the old API, who get the same per-key pool as ThreadPoolManager through a
 * thin wrapper.
 */
package com.common.common.utils;

import java.util.concurrent.ExecutorService;

/**
 * Older name of ThreadPoolManager.
 */
public class ThreadUtils {
    private final ThreadPoolManager manager;

    private ThreadUtils(ThreadPoolManager manager) {
        this.manager = manager;
    }

    public static ThreadUtils getInstance(Object key) {
        // Builds a new wrapper on each call, but the pool inside is shared for equal keys.
        return new ThreadUtils(ThreadPoolManager.getInstance(key));
    }

    public ExecutorService getThreadPool() {
        return manager.getExecutor();
    }
}
