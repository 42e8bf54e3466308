/*
 * Keeps one cached thread pool per key for the life of the process. getInstance creates the
 * manager on first use, and callers then submit work through getExecutor.
 */
package com.common.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background pool per key (an AppType or a name).
 */
public class ThreadPoolManager {
    /**
     * Keys are matched by equals and hashCode, so two equal keys share one pool; entries are never
     * removed.
     */
    private static final Map<Object, ThreadPoolManager> managers = new HashMap<>();
    private final ExecutorService executor;

    private ThreadPoolManager(Object key) {
        // A cached pool starts a thread when none is idle and lets idle ones end after a while.
        // The factory names them "pool-<key>-<n>", e.g. "pool-IO-1".
        executor = Executors.newCachedThreadPool(new NamedThreadFactory("pool-" + key));
    }

    /**
     * Synchronized so that two threads asking for a new key at the same moment cannot create two
     * pools.
     */
    public static synchronized ThreadPoolManager getInstance(Object key) {
        ThreadPoolManager manager = managers.get(key);
        if (manager == null) {
            manager = new ThreadPoolManager(key);
            managers.put(key, manager);
        }
        return manager;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
