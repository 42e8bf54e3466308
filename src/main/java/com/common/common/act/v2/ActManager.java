/*
 * Routes an activity's lifecycle and input callbacks to one of two page templates built by
 * reflection from the app's package: a start template and a game template. loadTemplates builds
 * both, gives each a ViewController that writes content views into the bound activity, and makes
 * the start template current. Every LifecycleCallbacks method then forwards its arguments and
 * closure to whichever template is current. When the start template calls setupView, control moves
 * to the game template, which is replayed through create, start, resume and window focus. init
 * replaces the static instance for each new activity, and the host fields record whether an
 * activity or a plain context is the host.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.base.BaseActivityCallbacks;
import com.common.common.act.v2.base.BaseActivityImpl;
import com.common.common.act.v2.base.FinishGuardActivity;
import com.common.common.act.v2.contract.ActivityAccess;
import com.common.common.act.v2.contract.ActivityHolder;
import com.common.common.act.v2.contract.Callback2;
import com.common.common.act.v2.contract.LifecycleCallbacks;
import com.common.common.act.v2.contract.ViewController;

import java.lang.ref.WeakReference;

public class ActManager implements LifecycleCallbacks {
    private static final boolean DEBUG = false;
    /**
     * Template that takes over once the start template calls setupView; isGameActive compares the
     * current template against it.
     */
    private BaseActivityCallbacks gameTemplate;
    /**
     * Current template right after loadTemplates; it is set to null once switchToGameTemplate
     * runs, so the switch happens at most once per manager.
     */
    private FinishGuardActivity startTemplate;
    private ActivityAccess contextHost;
    /**
     * Template that receives every forwarded callback; it is null until loadTemplates runs, so
     * forwarding needs a manager built by init.
     */
    private BaseActivityImpl current;
    /**
     * Bundle from the latest setCreateCallback, reused when the game template is created during
     * the switch.
     */
    private Bundle savedState;
    private static ActManager instance;

    private Activity activity;
    /**
     * Held weakly, so getHost returns null once the holder has been collected.
     */
    private WeakReference<ActivityHolder> hostRef;

    /**
     * Starts true and only ever changes to false, when setHost or setContextHost receives an
     * object that is also a Context; isReady uses it to choose its test.
     */
    private boolean usesActivity = true;

    private ActManager() {
    }

    private Activity currentActivity() {
        if (activity != null) {
            return activity;
        }
        return null;
    }

    // Leaves the start template and replays the startup lifecycle on the game template.
    private void switchToGameTemplate() {
        if (getCurrent() == startTemplate) {
            // The start template is paused with a no-op closure, so no framework onPause runs for
            // this internal switch.
            current.setPauseCallback(new Callback2<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
            current = gameTemplate;
            // Clearing the field right after the swap makes the guard above false from now on, so
            // the switch runs only once.
            startTemplate = null;
            // The game template receives the saved create bundle, then start, resume and focus, in
            // the order Android delivers them; every closure is a no-op because the activity
            // already ran those framework steps for the start template.
            current.setCreateCallback(savedState, new Callback2<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
            current.setStartCallback(new Callback2<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
            current.setResumeCallback(new Callback2<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
            current.setWindowFocusCallback(true, new Callback2<Object>() {
                @Override
                public Object invoke() {
                    return null;
                }
            });
        }
    }

    /**
     * Creates a bare manager lazily if init has not run; such a manager has no templates and no
     * activity.
     */
    public static ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    /**
     * Discards any previous manager instead of reusing it, so each call yields fresh templates
     * starting on the start template.
     */
    static void init(Activity activity) {
        instance = new ActManager();
        instance.activity = activity;
        instance.loadTemplates();
    }

    @Override
    public Resources setResourcesCallback(Callback2<Resources> callback) {
        return null;
    }

    /**
     * Content-view calls from either template arrive here and are dropped when no activity is
     * bound.
     */
    private void setContentViewId(int viewId) {
        Activity activity = currentActivity();
        if (activity != null) {
            activity.setContentView(viewId);
        }
    }

    private void setContentView(View view) {
        Activity activity = currentActivity();
        if (activity != null) {
            activity.setContentView(view);
        }
    }


    /**
     * Each forwarding method passes its arguments and closure unchanged to the current template,
     * so the template decides whether the framework step runs.
     */
    @Override
    public void setPauseCallback(Callback2<Object> callback) {
        getCurrent().setPauseCallback(callback);
    }

    public BaseActivityImpl getCurrent() {
        return current;
    }

    @Override
    public void setBackPressedCallback(Callback2<Object> callback) {
        getCurrent().setBackPressedCallback(callback);
    }

    @Override
    public void setActivityResultCallback(int requestCode, int resultCode, Intent data, Callback2<Object> callback) {
        getCurrent().setActivityResultCallback(requestCode, resultCode, data, callback);
    }

    @Override
    public boolean setKeyUpCallback(int keyCode, KeyEvent event, Callback2<Boolean> callback) {
        return getCurrent().setKeyUpCallback(keyCode, event, callback);
    }

    /**
     * Passing a host that is also a Context switches isReady to context mode for the rest of this
     * manager's life.
     */
    public void setHost(ActivityHolder host) {
        if (host instanceof Context) {
            this.usesActivity = false;
        }
        hostRef = new WeakReference<>(host);
    }

    /**
     * True only after switchToGameTemplate has moved current to the game template.
     */
    public boolean isGameActive() {
        return getCurrent() == gameTemplate;
    }

    @Override
    public void setSaveAppInfoCallback(Bundle bundle, Callback2<Object> callback) {
        getCurrent().setSaveAppInfoCallback(bundle, callback);
    }

    @Override
    public void setStopCallback(Callback2<Object> callback) {
        getCurrent().setStopCallback(callback);
    }

    @Override
    public void setStartCallback(Callback2<Object> callback) {
        getCurrent().setStartCallback(callback);
    }

    @Override
    public boolean setTouchEventCallback(MotionEvent event, Callback2<Boolean> callback) {
        return getCurrent().setTouchEventCallback(event, callback);
    }

    @Override
    public void setTrimMemoryCallback(int level, Callback2<Object> callback) {
        getCurrent().setTrimMemoryCallback(level, callback);
    }

    public void setContextHost(ActivityAccess activityAccess) {
        if (activityAccess instanceof Context) {
            this.usesActivity = false;
        }
        this.contextHost = activityAccess;
    }

    public ActivityAccess getContextHost() {
        return contextHost;
    }

    public ActivityHolder getHost() {
        return hostRef == null ? null : hostRef.get();
    }

    @Override
    public void setNewIntentCallback(Intent intent, Callback2<Object> callback) {
        getCurrent().setNewIntentCallback(intent, callback);
    }

    @Override
    public void setCreateCallback(Bundle bundle, Callback2<Object> callback) {
        // Stored so that switchToGameTemplate can later create the game template with the same
        // bundle.
        savedState = bundle;
        // While the start template is current, the game template gets onRestoreState with the
        // bundle before the start template's create and onSaveState with the same bundle after it;
        // once the game template is current, only its own create runs.
        if (gameTemplate != null && getCurrent() == startTemplate) {
            gameTemplate.onRestoreState(bundle);
        }
        getCurrent().setCreateCallback(bundle, callback);
        if (gameTemplate != null && getCurrent() == startTemplate) {
            gameTemplate.onSaveState(bundle);
        }
    }

    @Override
    public boolean setGenericMotionCallback(MotionEvent event, Callback2<Boolean> callback) {
        return getCurrent().setGenericMotionCallback(event, callback);
    }

    public void loadTemplates() {
        // Template class names come from the app package: a package p yields p.StartAct and
        // p.GameAct.
        String pkgName = UserAppHelper.curApp().getPackageName();
        BaseActivityImpl startTemplate = instantiateTemplate(pkgName + ".StartAct");
        BaseActivityImpl gameTemplate = instantiateTemplate(pkgName + ".GameAct");
        this.startTemplate = (FinishGuardActivity) startTemplate;
        this.gameTemplate = (BaseActivityCallbacks) gameTemplate;
        // If either template cannot be created, loading stops with a RuntimeException.
        if (this.startTemplate == null || this.gameTemplate == null) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }
        // Only the start template's setupView triggers a switch; both controllers send content
        // views to the bound activity.
        this.startTemplate.setContentViewHelper(new ViewController() {
            @Override
            public void setupView() {
                switchToGameTemplate();
            }

            @Override
            public void applyContentView(View view) {
                ActManager.this.setContentView(view);
            }

            @Override
            public void applyContentViewId(int viewId) {
                ActManager.this.setContentViewId(viewId);
            }
        });
        this.gameTemplate.setContentViewHelper(new ViewController() {
            // Left empty because there is no template after the game template to switch to.
            @Override
            public void setupView() {

            }

            @Override
            public void applyContentView(View view) {
                ActManager.this.setContentView(view);
            }

            @Override
            public void applyContentViewId(int viewId) {
                ActManager.this.setContentViewId(viewId);
            }
        });
        // The local refers to the same object as the startTemplate field, so the identity checks
        // in switchToGameTemplate and setCreateCallback match it.
        current = startTemplate;
        // The game template receives onReleaseResources before any of its lifecycle callbacks.
        this.gameTemplate.onReleaseResources();
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean dispatchKeyEventWithCallback(KeyEvent event, Callback2<Boolean> callback) {
        return getCurrent().dispatchKeyEventWithCallback(event, callback);
    }

    @Override
    public void setConfigChangedCallback(@NonNull Configuration configuration, Callback2<Object> callback) {
        getCurrent().setConfigChangedCallback(configuration, callback);
    }

    /**
     * In activity mode, ready means the current template is the very object held as host, compared
     * by identity. In context mode, ready means a context host has been set.
     */
    public boolean isReady() {
        if (this.usesActivity) {
            return getCurrent() == getHost();
        } else {
            return getContextHost() != null;
        }
    }

    @Override
    public void setPermissionCallback(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Callback2<Object> callback) {
        getCurrent().setPermissionCallback(requestCode, permissions, grantResults, callback);
    }

    @Override
    public boolean setKeyDownCallback(int keyCode, KeyEvent event, Callback2<Boolean> callback) {
        return getCurrent().setKeyDownCallback(keyCode, event, callback);
    }

    /**
     * Loads the class by name and calls its no-argument constructor; on the listed exceptions it
     * prints the stack trace and returns null, which loadTemplates turns into an exception.
     */
    BaseActivityImpl instantiateTemplate(String templateName) {
        try {
            return (BaseActivityImpl) Class.forName(templateName).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEventWithCallback(MotionEvent event, Callback2<Boolean> callback) {
        return getCurrent().dispatchTouchEventWithCallback(event, callback);
    }

    @Override
    public void setRestoreAppCallback(Bundle bundle, Callback2<Object> callback) {
        getCurrent().setRestoreAppCallback(bundle, callback);
    }

    @Override
    public void setPostRestoreCallback(Callback2<Object> callback) {
        getCurrent().setPostRestoreCallback(callback);
    }

    @Override
    public void setRestoreStateCallback(Bundle bundle, Callback2<Object> callback) {
        getCurrent().setRestoreStateCallback(bundle, callback);
    }

    @Override
    public void setResumeCallback(Callback2<Object> callback) {
        getCurrent().setResumeCallback(callback);
    }

    @Override
    public void setWindowFocusCallback(boolean hasFocus, Callback2<Object> callback) {
        getCurrent().setWindowFocusCallback(hasFocus, callback);
    }

    @Override
    public void setReleaseCallback(Callback2<Object> callback) {
        getCurrent().setReleaseCallback(callback);
    }

    @Override
    public void setRestartCallback(Callback2<Object> callback) {
        getCurrent().setRestartCallback(callback);
    }

    @Override
    public void setLowMemoryCallback(Callback2<Object> callback) {
        getCurrent().setLowMemoryCallback(callback);
    }
}
