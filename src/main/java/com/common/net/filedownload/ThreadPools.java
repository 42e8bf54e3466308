/*
 * Builds the ThreadPoolExecutors the downloader uses. Every pool gets named, non-daemon,
 * normal-priority threads from NamedThreadFactory and a 15-second keep-alive. A fixed pool queues
 * extra work in the given queue, while the cached pool hands each task directly to a new or idle
 * thread.
 */
package com.common.net.filedownload;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    private static final int KEEP_ALIVE_SECONDS = 15;

    public static ThreadPoolExecutor newFixedPool(int mTogetherMaxNum, LinkedBlockingQueue<Runnable> queue,
                                                  String poolName) {

        // The core and maximum sizes are equal, so the pool never grows past mTogetherMaxNum;
        // extra tasks wait in the queue.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(mTogetherMaxNum, mTogetherMaxNum, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS
                , queue, new NamedThreadFactory(poolName));

        // Lets even core threads exit after 15 idle seconds, so an idle pool holds no threads.
        pool.allowCoreThreadTimeOut(true);

        return pool;
    }


    public static ThreadPoolExecutor newCachedPool(String poolName) {
        // There is no core thread, the maximum is unbounded, and a SynchronousQueue stores
        // nothing, so each submit either reuses an idle thread or starts a new one.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS
                , new SynchronousQueue<Runnable>()
                , new NamedThreadFactory(poolName));

        return pool;
    }

    public static ThreadPoolExecutor newUnboundedFixedPool(int mTogetherMaxNum, String poolName) {
        // The LinkedBlockingQueue has no capacity limit, so execute never rejects a task for lack
        // of room.
        return newFixedPool(mTogetherMaxNum, new LinkedBlockingQueue<Runnable>(), poolName);
    }

    static class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final String namePrefix;

        NamedThreadFactory(String poolName) {
            this.threadGroup = Thread.currentThread().getThreadGroup();
            this.namePrefix = FileDownloadUtils.formatThreadName(poolName);
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, after a prefix built from the pool
            // name.
            String threadName = this.namePrefix + this.threadCounter.getAndIncrement();
            Thread thread = new Thread(this.threadGroup, r, threadName, 0L);

            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here: threads stay non-daemon at Thread.NORM_PRIORITY (5).
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }

            return thread;
        }
    }

}
