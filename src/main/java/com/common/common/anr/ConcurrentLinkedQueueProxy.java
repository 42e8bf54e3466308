package com.common.common.anr;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for QueuedWork.sPendingWorkFinishers (below API 26): finishers are still added and
 * removed, but poll returns nothing, so QueuedWork.waitToFinish does not block the main thread.
 */
public class ConcurrentLinkedQueueProxy<T> extends ConcurrentLinkedQueue<T> {

    public ConcurrentLinkedQueueProxy(Collection<? extends T> finishers) {
        if (finishers != null) {
            addAll(finishers);
        }
    }

    @Override
    public T poll() {
        return null;
    }
}
