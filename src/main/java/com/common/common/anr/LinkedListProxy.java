package com.common.common.anr;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Stands in for QueuedWork.sFinishers (API 26+): finishers are still added and removed, but
 * poll returns nothing, so QueuedWork.waitToFinish does not block the main thread on them.
 */
public class LinkedListProxy<T> extends LinkedList<T> {

    public LinkedListProxy(Collection<? extends T> finishers) {
        if (finishers != null) {
            addAll(finishers);
        }
    }

    @Override
    public T poll() {
        return null;
    }
}
