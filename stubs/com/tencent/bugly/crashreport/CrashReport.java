// Stand-in for the Tencent Bugly crash-report SDK (not served by Maven Central): the called
// members only. It keeps the strategy, hands uncaught and posted exceptions to the strategy's
// CrashHandleCallback and logs the report with its extras instead of uploading it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    public static final int CRASHTYPE_JAVA_CATCH = 1;
    private static UserStrategy strategy;
    private static String appId;
    private static String userId;

    public static class UserStrategy {
        private String appChannel;
        private String deviceModel;
        private String deviceID;
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        /**
         * Ignored in this stub; in Bugly this setting turns on capture of ANR traces for the
         * reports it uploads.
         */
        public void setEnableCatchAnrTrace(boolean enable) {
        }

        /**
         * Ignored in this stub; in Bugly it records the main thread's stack while an ANR is
         * happening.
         */
        public void setEnableRecordAnrMainStack(boolean enable) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static synchronized void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                report(CRASHTYPE_JAVA_CRASH, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        Log.d(TAG, "init appId=" + id + " channel=" + userStrategy.appChannel + " device=" + userStrategy.deviceID);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Ignored in this stub; in Bugly it adds the stacks of all threads to crash and ANR reports,
     * as chosen by the two flags.
     */
    public static void setAllThreadStackEnable(Context context, boolean crashEnable, boolean anrEnable) {
    }

    public static void postCatchedException(Throwable throwable) {
        report(CRASHTYPE_JAVA_CATCH, throwable);
    }

    private static void report(int type, Throwable e) {
        if (appId == null) {
            Log.w(TAG, "not initialised, dropped: " + e);
            return;
        }
        Map<String, String> extras = null;
        if (strategy != null && strategy.crashHandleCallback != null) {
            extras = strategy.crashHandleCallback.onCrashHandleStart(type, e.getClass().getName(), e.getMessage(), Log.getStackTraceString(e));
        }
        Log.e(TAG, "report type=" + type + " user=" + userId + " " + e + " extras=" + extras);
    }
}
