/*
 * Wraps the system's IActivityTaskManager instance in a dynamic proxy, but only on Samsung devices
 * running SDK 30 and only when the online switch is empty. installHook reaches the instance by
 * reflection, through the static singleton holder and its mInstance field, and then writes the
 * proxy back into that field. ActivityTaskHandler passes every call through to the saved original.
 * Failures of reportSizeConfigurations are logged and make the app exit.
 */
package com.common.common.myy;

import android.os.Build;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class IatmHookHelper {
    private static final String TAG = "BugFix.HookIATM";
    public static void installHook() {
        // Any non-empty value turns the hook off, whatever it says.
        String closeSwitch = OnlineConfig.getParam("HookIATMSwitch");
        if (!TextUtils.isEmpty(closeSwitch)) {
            LogUtil.log(TAG, "Online config switch closed....>"+closeSwitch);
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt == 30 && Build.BRAND.equalsIgnoreCase("SAMSUNG")){
            // 只在 Android 11 的三星机型上代理 IActivityTaskManager
            try {
                // A missing class or field throws here and lands in the catch below, so the
                // singleton is left untouched.
                Field iActivityManagerSingletonField = Class.forName("android.app.ActivityTaskManager")
                        .getDeclaredField("IActivityTaskManagerSingleton");

                iActivityManagerSingletonField.setAccessible(true);
                Object iActivityManagerSingleton = iActivityManagerSingletonField.get(null);
                if (iActivityManagerSingleton == null) {
                    LogUtil.log(TAG, "hook iActivityManagerSingleton is empty!");
                    return;
                }

                Field mInstanceField = Class.forName("android.util.Singleton")
                        .getDeclaredField("mInstance");
                mInstanceField.setAccessible(true);
                // A null means there is no instance to wrap yet, so the hook is skipped rather
                // than installing a proxy around nothing.
                Object iActivityManager = mInstanceField.get(iActivityManagerSingleton);
                if (iActivityManager == null) {
                    LogUtil.log(TAG, "hook iActivityManager is empty!");
                    return;
                }

                Class<?> iActivityManagerClass = Class.forName("android.app.IActivityTaskManager");
                Object proxy = Proxy.newProxyInstance(iActivityManagerClass.getClassLoader(),
                        new Class<?>[]{iActivityManagerClass}, new ActivityTaskHandler(iActivityManager));
                // Callers that go through this singleton from now on get the proxy, while the
                // handler keeps the real object.
                mInstanceField.set(iActivityManagerSingleton, proxy);
                LogUtil.log(TAG, "hook success!");
            } catch (Exception e) {
                LogUtil.logError(TAG, "hook error..>"+e);
            }
        } else {
            LogUtil.log(TAG, "hook IATM not match version("+sdkInt +") or brand("+Build.BRAND+")!");
        }
    }

    private static class ActivityTaskHandler implements InvocationHandler {
        private  final Object target;
        public ActivityTaskHandler(Object target) {
            this.target = target;
        }
        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            // Any exception from this one call, including the wrapped one that reflection throws,
            // is logged, the app is exited, and null is returned.
            if ("reportSizeConfigurations".equals(method.getName())) {
                try {
                    LogUtil.logDebug(TAG, "hook reportSizeConfigurations execute ");
                    return method.invoke(target, objects);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logError(TAG, "reportSizeConfigurations exception: " + e.toString());
                    UserAppHelper.getInstance().doAppExit();
                }
                return null;
            }
            try {
                return method.invoke(target, objects);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so that callers see the system method's own
                // exception type.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }

}
