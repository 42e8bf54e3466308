/*
 * Holds one shared pool of up to three threads that exit after sixty idle seconds. Submissions
 * beyond 2048 queued tasks are discarded silently.
 */
package app.service;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutors {
    public static final ThreadPoolExecutor pool;

    static {
        pool = new ThreadPoolExecutor(0, 3,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(2048),
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }
}
