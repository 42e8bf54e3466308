/*
 * Runs DownloadRunnables on a fixed-size thread pool and tracks them in a SparseArray keyed by
 * task id, so they can be cancelled singly, by tag or all at once. Before a count or a
 * cancellation, the map is pruned down to tasks that report isRunning. cancelAll shuts the pool
 * down and clears the reference, and the next execute lazily builds a new pool of maxThreads.
 * Every read or write of the map and the executor happens under this object's monitor.
 */
package com.common.net.filedownload;

import android.text.TextUtils;
import android.util.SparseArray;

import com.common.net.util.NetLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 多线程下载管理
 */
public class DownloadThreadManager {
    //日志标志
    public static final String POOL_LOG_TAG = "FileDownloader-ThreadPool";

    private final String poolName;
    /**
     * Keyed by task id, so queuing a second runnable with the same id replaces the earlier entry.
     */
    private SparseArray<DownloadRunnable> tasks;
    private ThreadPoolExecutor executor;
    /**
     * Kept at one or more by both the constructor and setMaxThreads: 0 or a negative request
     * becomes 1.
     */
    private int maxThreads;


    DownloadThreadManager(int mTogetherMaxNum) {
        this.tasks = new SparseArray();
        this.poolName = "ComDownloadRunnable";
        this.maxThreads = mTogetherMaxNum;
        if (mTogetherMaxNum < 1) {
            this.maxThreads = 1;
        }
        this.executor = ThreadPools.newUnboundedFixedPool(this.maxThreads, poolName);
    }


    /**
     * Rebuilds the map with only the entries whose isRunning returns true, so entries for tasks
     * that report not running drop out of counts and cancellations.
     */
    private synchronized void retainRunningTasks() {
        SparseArray<DownloadRunnable> newTasks = new SparseArray();
        int count = this.tasks.size();
        for (int i = 0; i < count; i++) {
            int key = this.tasks.keyAt(i);
            DownloadRunnable task = this.tasks.get(key);
            if (task != null && task.isRunning()) {
                newTasks.put(key, task);
            }
        }

        this.tasks = newTasks;
    }

    /**
     * Only resizes when no tracked task is running; otherwise it logs and returns false, and the
     * current pool stays in use.
     */
    public synchronized boolean setMaxThreads(int count) {
        if (this.getTaskCount() > 0) {
            NetLog.e(POOL_LOG_TAG, "Can't change the max network thread count, because the  " +
                    "network thread pool isn't in IDLE, please try again after all running tasks are " +
                    "completed or invoking FileDownloader#pauseAll directly.");
            return false;
        } else {
            this.maxThreads = count;
            if (count < 1) {
                this.maxThreads = 1;
            }
            this.executor = ThreadPools.newUnboundedFixedPool(this.maxThreads, poolName);
            return true;
        }
    }

    /**
     * 取消下载
     */
    public void cancelAll() {
        // The pruning runs under its own lock before the block below, so the set of tasks to
        // cancel is fixed at that point.
        retainRunningTasks();
        synchronized (this) {
            // iterate backwards so removing entries does not skip any
            for (int i = tasks.size() - 1; i >= 0; i--) {
                int key = this.tasks.keyAt(i);
                DownloadRunnable task = this.tasks.get(key);
                if (task != null) {
                    task.cancel();

                    if (executor != null) {
                        // remove only takes a task out of the pool's queue if it has not started
                        // yet; a task that is already running relies on cancel() to stop it.
                        boolean succ = executor.remove(task);
                        NetLog.d(POOL_LOG_TAG, FileDownloadUtils.format("取消线程 %d ，状态 %B", key, succ));
                    }

                }
                this.tasks.remove(key);
            }

            if (executor != null) {
                // shutdownNow interrupts the worker threads; the null reference tells execute to
                // build a fresh pool.
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /**
     * 取消下载
     */
    public void cancelByTag(String tag) {
        retainRunningTasks();
        synchronized (this) {
            // iterate backwards so removing entries does not skip any
            for (int i = tasks.size() - 1; i >= 0; i--) {
                int key = this.tasks.keyAt(i);
                DownloadRunnable task = this.tasks.get(key);
                if (task != null) {
                    String taskTag = task.getTag();
                    // Only tasks whose tag is non-empty and equal to the given tag are cancelled,
                    // so a null tag matches nothing. The pool itself stays alive.
                    if (!TextUtils.isEmpty(taskTag) && taskTag.equals(tag)) {
                        task.cancel();
                        this.tasks.remove(key);
                        //去掉任务
                        if (executor != null) {
                            boolean succ = executor.remove(task);
                            NetLog.d(POOL_LOG_TAG, FileDownloadUtils.format("取消线程标签 %s ，状态 %B", taskTag, succ));
                        }
                    }

                }

            }
        }
    }

    public void execute(DownloadRunnable task) {
        synchronized (this) {
            // The task is registered before it is submitted, so an immediate cancel(id) can find
            // it.
            this.tasks.put(task.getId(), task);

            // Rebuilt lazily after cancelAll has shut the pool down. Read under the same monitor as
            // cancelAll, so the pool cannot be shut down or cleared in between.
            if (executor == null) {
                executor = ThreadPools.newUnboundedFixedPool(maxThreads, poolName);
            }
            executor.execute(task);
        }

    }

    public synchronized boolean isRunning(int id) {
        DownloadRunnable task = this.tasks.get(id);
        return task != null && task.isRunning();
    }

    /**
     * 取消下载
     */
    public void cancel(int id) {
        // An id that is unknown or was pruned is simply removed again, with no error.
        retainRunningTasks();
        synchronized (this) {
            DownloadRunnable task = this.tasks.get(id);
            if (task != null) {
                task.cancel();

                if (executor != null) {
                    boolean succ = executor.remove(task);
                    NetLog.d(POOL_LOG_TAG, FileDownloadUtils.format("取消线程 %d ，状态 %B", id, succ));
                }

            }
            this.tasks.remove(id);

        }
    }


    /**
     * Prunes first, so the count covers only tasks that report running; setMaxThreads relies on
     * this to decide whether the pool is idle.
     */
    public synchronized int getTaskCount() {
        this.retainRunningTasks();
        return this.tasks.size();
    }
}
