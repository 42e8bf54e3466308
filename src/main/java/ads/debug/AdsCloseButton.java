/*
 * Shows a debug close button over ad screens while ad testing is on, and removes it again. Once
 * registered on the Application, the lifecycle callback attaches the button through
 * CloseButtonController to newly started activities, skipping start and main screens. It hides the
 * button when the activity holding it is destroyed. showCloseButton does the same for the top
 * activity half a second later. The shared showBtn flag, cleared by hiddenCloseButton, stops a
 * second attach while the button is showing, except on activities whose class name contains
 * "Unity".
 */
package ads.debug;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.ConstantLookup;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppStateUtils;

public class AdsCloseButton {

    private static final String TAG = "AdsCloseButton";
    static AdsCloseButton instance;
    /**
     * Set when a button is placed and cleared by hiddenCloseButton and showCloseButton; volatile
     * so a write from a background caller of hiddenCloseButton is seen by the main-thread
     * callbacks.
     */
    private volatile boolean showBtn = false;
    Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Both callbacks do nothing unless the ad test switch is on.
            if (!AdsDebugHelper.isOpenAdsTest) {
                return;
            }
            if (activity != null)
                AdsDebugHelper.LogD("AdsCloseButton onActivityStarted :" + activity.getClass().getSimpleName());

            if (activity != null) {
                // Activities whose simple class name contains "StartAct", and the main activity,
                // never receive the button.
                if (activity.getClass().getSimpleName().contains("StartAct")) {
                    AdsDebugHelper.LogD("AdsCloseButton onActivityStarted StartAct");
                    return;
                }
                if (activity == UserAppHelper.getInstance().getMainAct()) {
                    AdsDebugHelper.LogD("AdsCloseButton onActivityStarted MainAct");
                    return;
                }
                // Unity activities skip the showBtn guard, so the button is attached to them even
                // while it is already showing.
                boolean isUnity = activity.getClass().getSimpleName().contains("Unity");
                if (showBtn && !isUnity) {
                    return;
                }
                showBtn = true;
                // The default listener is built once and reused, and a listener stored by
                // showCloseButton takes its place. A click hides the button and asks
                // AdsVideoHelper to close the running video on the main activity, with an empty
                // close callback.
                if (listener == null) {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CloseButtonController.getInstance().hiddenCloseButton();
                            AdsDebugHelper.LogD("AdsCloseButtonUtil onClick");
                            AdsVideoHelper.getInstance().closeRunVideo(UserAppHelper.getInstance().getMainAct(), new AdsVideoHelper.AdsCloseListener() {
                                @Override
                                public void onAdsClose() {
                                }
                            });
                        }
                    };
                }

                CloseButtonController.getInstance().attach(activity);
                CloseButtonController.getInstance().setOnClickListener(listener);

            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            if (!AdsDebugHelper.isOpenAdsTest) {
                return;
            }
            if (activity != null)
                AdsDebugHelper.LogD("AdsCloseButton onActivityDestroyed :" + activity.getClass().getSimpleName());
            if (activity != null) {

                // Only destroying the activity that holds the button hides it.
                if (activity == CloseButtonController.getInstance().getActivity()) {
                    hiddenCloseButton();

                }
            }
        }
    };
    /**
     * Bound to the main looper so that detach requested from another thread still runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View.OnClickListener listener;
    /**
     * Time of the last allowed close, in milliseconds; 0 lets the first call pass.
     */
    private long closeTime = 0;

    private AdsCloseButton() {
    }

    public static AdsCloseButton getInstance() {
        if (instance == null) {
            synchronized (AdsCloseButton.class) {
                if (instance == null) {
                    instance = new AdsCloseButton();
                }
            }
        }
        return instance;
    }

    /**
     * 1s内不允许多次执行,防止报错
     */
    public boolean allowClose() {
        // Example: with closeTime 10000, a call at 10500 gives 500, which is not over 1000, so it
        // returns false. A call at 11001 gives 1001, so it returns true and stores 11001; exactly
        // 1000 ms later is still refused.
        if (System.currentTimeMillis() - closeTime > 1000) {
            setCloseTime(System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void hiddenCloseButton() {
        // Cleared at once, even when detach is only posted, so the next started activity can show
        // the button again.
        showBtn = false;

        AdsDebugHelper.LogD("AdsCloseButton hiddenCloseButton");
        // Detaching changes views, so callers off the main thread post it instead of running it
        // directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            CloseButtonController.getInstance().detach();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CloseButtonController.getInstance().detach();
                }
            });
        }
    }

    public void registerActivityLifecycleCallbacks(Application context) {
        if (context == null)
            return;
        context.registerActivityLifecycleCallbacks(activityCallbacks);

    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void showCloseButton(final View.OnClickListener clickListener) {
        // Clearing the flag lets the delayed task attach. If an activity starts within the 500 ms,
        // the callback sets the flag first and attaches with this listener, and the delayed run
        // then returns early.
        showBtn = false;
        AdsDebugHelper.LogD("AdsCloseButton showCloseButton  AppLocation " + ConstantLookup.getAdsInt("AppLocation", 0));
        listener = clickListener;
        // Runs after 500 ms on the looper of the thread that called showCloseButton.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showBtn) {
                    return;
                }
                showBtn = true;
                Activity act = AppStateUtils.getInstance(UserAppHelper.curApp()).getTopActivity();
                boolean isUnity = act != null && act.getClass().getSimpleName().contains("Unity");
                // Unlike the lifecycle path, a Unity top activity gets no button here, although
                // showBtn stays true.
                if (isUnity) {
                    return;
                }
                CloseButtonController.getInstance().attach(act);
                CloseButtonController.getInstance().setOnClickListener(clickListener);
            }
        }, 500);
    }

}
