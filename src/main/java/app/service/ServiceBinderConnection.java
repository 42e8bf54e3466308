/*
 * Receives a bound service's binder on the Android connect callback and hands it, through a shared
 * pool of at most three threads, into a one-slot queue that a consumer can take from. A later
 * connect replaces any binder not yet taken. A disconnect leaves the queue as it is.
 */
package app.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ServiceBinderConnection implements ServiceConnection {
    public static final ThreadPoolExecutor executor;
    public final LinkedBlockingQueue<IBinder> binderQueue;
    public boolean connected;

    static {
        // Idle threads exit after sixty seconds. Tasks beyond the 2048-slot backlog are dropped
        // without error, so a queued hand-off may never run.
        executor = new ThreadPoolExecutor(0, 3,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(2048),
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    public ServiceBinderConnection() {
        this.connected = false;
        this.binderQueue = new LinkedBlockingQueue<>(1);
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder binder) {
        // Hand the binder to a waiting consumer off the calling thread
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    System.currentTimeMillis();
                    // Capacity is one: an earlier binder that is still untaken is cleared so that
                    // this one replaces it.
                    binderQueue.clear();
                    // If another pool thread fills the slot between clear and offer, offer returns
                    // false instead of blocking.
                    binderQueue.offer(binder);
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        System.currentTimeMillis();
    }
}
