/*
 * Lets a caller block on a request's asynchronous callbacks by acting as its success listener,
 * error listener and Future at once. The callbacks store the result or error under the object's
 * monitor and call notifyAll, waking threads parked in awaitResult. setRequest must be called with
 * the same request for cancel and isCancelled to act; without it they report false. When get
 * reports an outcome, a recorded error takes precedence over both a result and cancellation.
 */
package com.common.net.request;

import android.os.SystemClock;

import com.common.net.NetResult;
import com.common.net.Request2;
import com.common.net.VolleyError;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture2<T>
        implements Future<T>, NetResult.Listener<T>, NetResult.ErrorListener {

    private boolean done = false;
    private Request2<?> request;
    private T result;
    private VolleyError error;

    /**
     * Instances come only from create(), which lets the type argument be inferred at the call
     * site.
     */
    private RequestFuture2() { }

    public static <E> RequestFuture2<E> create() {
        return new RequestFuture2<>();
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // With no request attached there is nothing to cancel, so false is returned.
        if (request == null) {
            return false;
        }

        if (!isDone()) {
            request.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            // A null timeout waits without limit, so TimeoutException cannot come out of
            // awaitResult here; it is wrapped in AssertionError only to satisfy the checked
            // signature.
            return awaitResult(null);
        } catch (TimeoutException e) {
            // 不可能发生的
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is converted to milliseconds with truncation: 3 SECONDS becomes 3000, but
        // 500 MICROSECONDS becomes 0, which skips waiting entirely.
        return awaitResult(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T awaitResult(Long timeout)
            throws InterruptedException, ExecutionException, TimeoutException {
        // A recorded error is reported before any waiting, and a finished result is returned
        // immediately.
        if (error != null) {
            throw new ExecutionException(error);
        }
        if (done) {
            return result;
        }

        if (timeout == null) {
            // 如果是null，表示一定要完成了
            while (!isDone()) {
                // wait(0) sleeps until notified; the loop re-checks isDone so spurious wakeups do
                // not end the wait early.
                wait(0);
            }
        } else if (timeout > 0) {
            // Remaining time is recomputed after each wakeup: a timeout of 2000 at now 1000 gives
            // deadline 3000, and an early wake at 2500 waits only 500 more.
            long now = SystemClock.uptimeMillis();
            long deadline = now + timeout;
            while (!isDone() && now < deadline) {
                wait(deadline - now);
                now = SystemClock.uptimeMillis();
            }
        }

        if (error != null) {
            throw new ExecutionException(error);
        }

        // Checks run in the order error, cancellation, timeout, so a cancelled request that also
        // received an error reports the error.
        if (!done && isCancelled()) {
            throw new CancellationException();
        }

        if (!done) {
            throw new TimeoutException();
        }

        return result;
    }

    @Override
    public boolean isCancelled() {
        if (request == null) {
            return false;
        }
        return request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        return done || error != null || isCancelled();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        // Recording an error alone makes isDone true; done stays false, so result is never
        // returned on this path.
        this.error = error;

        notifyAll();
    }

    @Override
    public synchronized void onResponse(T response) {
        done = true;
        result = response;

        notifyAll();
    }

    public void setRequest(Request2<?> request) {
        this.request = request;
    }

}
