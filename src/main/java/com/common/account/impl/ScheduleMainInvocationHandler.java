/*
 * Dynamic proxy that runs each interface method of a wrapped object on the Android main thread. A
 * call made on the main thread goes straight through. A call from another thread is wrapped in a
 * FutureTask and posted via the live main activity or a main-looper Handler; the caller then
 * blocks on get() until it completes. Exceptions thrown by the target are unwrapped so callers see
 * the original throwable rather than reflection wrappers.
 */
package com.common.account.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 主函数代理以及调用
 */
public class ScheduleMainInvocationHandler implements InvocationHandler {
    /**
     * Target object that every proxied call is forwarded to.
     */
    private final Object serverProxy;

    public ScheduleMainInvocationHandler(Object delegate) {
        this.serverProxy = delegate;
    }

    private Activity getActivity() {
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private boolean getActivityAlive() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * A null target returns null without building a proxy, so null passes through wrapping
     * unchanged.
     */
    public static <T1> T1 scheduleMainThread(T1 t1, Class<T1> delegate) {
        Logger.LogD(" 主线程代理: "+ delegate.getSimpleName());
        if (null == t1) {
            return null;
        }

        return (T1) new ScheduleMainInvocationHandler(t1).getProxyInstance(delegate);

    }


    /**
     * The proxy implements only clz and is defined in the target's class loader.
     */
    public <T> Object getProxyInstance(Class<T> clz) {
        return Proxy.newProxyInstance(serverProxy.getClass().getClassLoader(), new Class[]{clz}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        Looper main = Looper.getMainLooper();
        Thread mainThread = main.getThread();
        Thread currentThread = Thread.currentThread();

        // Calling directly on the main thread matters: posting to the main thread and then waiting
        // there would block forever.
        if (currentThread == mainThread) {
            try {
                result = method.invoke(serverProxy, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception instead of the reflection wrapper.
                throw e.getCause();
            }
        } else {
            FutureTask<Object> futureTask = new FutureTask<Object>(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return method.invoke(serverProxy, args);
                }
            });
            // Either branch runs the task on the main looper; the Handler path covers the case
            // where no activity is alive.
            if (getActivityAlive()) {
                getActivity().runOnUiThread(futureTask);
            } else {
                new Handler(Looper.getMainLooper()).post(futureTask);
            }

            try {
                // Blocks with no timeout until the main thread has run the task.
                result = futureTask.get();
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                // The real exception sits two layers deep, wrapped first by
                // InvocationTargetException and then by ExecutionException.
                if (cause instanceof InvocationTargetException) {
                    cause = cause.getCause();
                }
                throw cause;
            }
        }
        return result;
    }
}
