/*
 * Makes threads that are named after a fixed prefix plus a running count, and marks each one as a
 * daemon so the pool threads built on it never keep the process alive.
 */
package com.common.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named "&lt;name&gt;-&lt;n&gt;".
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Starts at 0 and is shared by all threads of this factory, so the first thread gets the
     * suffix 1, the second 2, and so on.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // For a factory named "pool-io", the first call names the thread "pool-io-1", because
        // incrementAndGet returns the new value.
        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
