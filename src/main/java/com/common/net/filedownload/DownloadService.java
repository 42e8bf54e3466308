/*
 * Runs downloads inside a bound Android service whose binder forwards start, cancel and pause
 * calls to one DownloadThreadManager. A caller binds through bindToService, receives the
 * DownloadBinder in its ServiceConnection, and then calls startAll to create the manager and queue
 * tasks. Until startAll has run, the cancel and pause calls do nothing because no manager exists.
 * When the service is destroyed, every remaining task is cancelled.
 */
package com.common.net.filedownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.common.net.util.NetLog;

public class DownloadService extends Service {
    private static final String SERVICE_LOG_TAG = "FileDownloader-DownloadService";
    private final DownloadBinder binder = new DownloadBinder();
    private DownloadThreadManager downloadManager;
    /**
     * A static flag shared by every caller: bindToService sets it right after requesting the bind,
     * and onUnbind clears it.
     */
    public static boolean isBound;


    public static void bindToService(final Context context,
                                     final ServiceConnection connection) {
        NetLog.d(SERVICE_LOG_TAG, "bindService");
        context.bindService(new Intent(context, DownloadService.class),
                connection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetLog.d(SERVICE_LOG_TAG, "onCreate");
    }


    @Override
    public void onDestroy() {
        NetLog.d(SERVICE_LOG_TAG, "onDestroy");
        // The manager exists only after startAll has been called, so a service that never started
        // a download has nothing to cancel.
        if (downloadManager != null) {
            downloadManager.cancelAll();
        }
        super.onDestroy();


    }

    @Override
    public boolean onUnbind(Intent intent) {
        NetLog.d(SERVICE_LOG_TAG, "onUnbind");
        isBound = false;
        return super.onUnbind(intent);
    }


    /**
     * Every method on this binder reads and writes the enclosing service's downloadManager, so all
     * bound clients drive the same pool.
     */
    public class DownloadBinder extends Binder {
        public void cancelTask(int id) {
            if (downloadManager != null) {
                downloadManager.cancel(id);
            }
        }

        public void cancelTaskByTag(String tag) {
            if (downloadManager != null) {
                downloadManager.cancelByTag(tag);
            }
        }

        public void startAll(DownloadTask[] tasks, int mTogetherMaxNum) {
            NetLog.d(SERVICE_LOG_TAG, "startAllDownload...mTogetherMaxNum.>" + mTogetherMaxNum);
            // The first call creates the manager with the requested parallelism. Later calls try
            // to resize it, but setMaxThreads refuses and returns false while tasks are counted as
            // running, and the old size is then kept.
            if (downloadManager == null) {
                downloadManager = new DownloadThreadManager(mTogetherMaxNum);
            } else {
                NetLog.d(SERVICE_LOG_TAG, "setMaxNetworkThreadCount.>" + downloadManager.setMaxThreads(mTogetherMaxNum));
            }
            // Each task is wrapped in its own DownloadRunnable and queued; tasks beyond the thread
            // count wait in the pool's queue.
            for (DownloadTask task : tasks) {
                DownloadRunnable runnable = new DownloadRunnable(task);
                downloadManager.execute(runnable);
            }

        }

        /**
         * Pausing reuses cancelAll, which also shuts the pool down; a later execute builds a new
         * pool.
         */
        public void pauseAll() {
            if (downloadManager != null) {
                downloadManager.cancelAll();
            }

        }

        public DownloadThreadManager getManager() {
            return downloadManager;
        }
    }

}
