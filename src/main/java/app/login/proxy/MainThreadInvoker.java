/*
 * Dynamic-proxy handler that forwards every interface call to a wrapped target on Android's main
 * thread. A call already on the main thread runs directly. Any other call is wrapped in a
 * FutureTask and posted through the top activity's runOnUiThread or a main-looper Handler, and the
 * calling thread blocks until the result is ready. Exceptions from the target are unwrapped from
 * the reflection wrappers, so callers see the original throwable.
 */
package app.login.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class MainThreadInvoker implements InvocationHandler {

    /**
     * Every proxied call is invoked on this object.
     */
    private final Object target;

    public MainThreadInvoker(Object target) {
        this.target = target;
    }

    private Activity getTopActivity() {
        Activity topActivity = UserAppHelper.getInstance().getMainAct();
        if (topActivity != null && !topActivity.isFinishing()) {
            return topActivity;
        }
        return null;
    }

    private boolean isActivityAlive() {
        Activity activity = getTopActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Logs, then returns null for a null target, so callers must handle a null proxy; the cast
     * holds because the proxy implements interfaceClass.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(T target, Class<T> interfaceClass) {
        LogUtil.logDebug(" 主线程代理: " + interfaceClass.getSimpleName());
        if (target == null)
            return null;
        else {
            return (T) new MainThreadInvoker(target).newProxy(interfaceClass);
        }
    }

    /**
     * 所有回调方法必须在主线程执行
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Running directly here is required: posting to the main queue and then waiting on it from
        // the main thread would block that thread forever.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        FutureTask<Object> futureTask = new FutureTask(new Callable() {
            @Override
            public Object call() throws Exception {
                return method.invoke(target, args);
            }
        });

        // With no live activity, the task is still delivered to the main thread through a Handler
        // bound to the main looper.
        if (isActivityAlive()) {
            getTopActivity().runOnUiThread(futureTask);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(futureTask);
        }

        try {
            // Blocks the caller until the main thread runs the task; an InvocationTargetException
            // cause is unwrapped once more to reach the target's own exception.
            return futureTask.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof InvocationTargetException ? cause.getCause() : cause;
        }
    }

    /**
     * The proxy uses the target's class loader and implements only interfaceClass, so casting it
     * to any other interface the target has throws ClassCastException.
     */
    public <T> Object newProxy(Class<T> interfaceClass) {
        return Proxy.newProxyInstance(
                target.getClass().getClassLoader(),
                new Class[]{interfaceClass},
                this
        );
    }
}
