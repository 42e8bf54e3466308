/*
 * Binds an ActManager in onCreate and forwards every lifecycle, input, result and memory callback
 * to it, each paired with a closure that performs the matching Activity super call. The touch, key
 * and generic-motion callbacks return the value produced by the current template, so the template
 * decides whether an event counts as handled. getResources is the only override handled locally,
 * and it returns resources whose font scale is forced to 1.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.common.common.act.v2.contract.Callback2;

/**
 * Activity shell with no behaviour of its own. Every overridden callback hands its arguments and a
 * closure over the matching super call to the ActManager that its onCreate bound, which passes both
 * to its current template. The super implementation runs only if that template invokes the closure,
 * so a template can skip, delay or wrap the framework behaviour.
 */
public class BaseAgentAct extends Activity{
    /**
     * Assigned in onCreate and used by every override except getResources.
     */
    private ActManager manager;

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // The framework sees whatever the template returns; the closure supplies the default
        // dispatch result if the template chooses to use it.
        return manager.dispatchTouchEventWithCallback(event, new Callback2<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // A font scale other than 1 is replaced: with fontScale 1.3 the configuration is set to 1,
        // fresh resources come from a configuration context, and scaledDensity becomes density
        // times 1, so at density 3.0 scaled pixels equal density pixels at 3.0.
        if (res != null && config.fontScale != 1) {
            config.fontScale = 1;
            Context context = createConfigurationContext(config);
            res = context.getResources();
            // This sets scaledDensity on the display metrics taken from the original resources, so
            // sp also matches dp on those metrics.
            dm.scaledDensity = dm.density * config.fontScale;
        }
        return res;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result goes to whichever template is current when it arrives, which need not be the
        // template that made the request.
        manager.setActivityResultCallback(requestCode, resultCode, data, new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The framework back action runs only if the template invokes this closure.
        manager.setBackPressedCallback(new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onBackPressed();
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        manager.setConfigChangedCallback(newConfig, new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // init replaces the singleton with one bound to this activity and loads both templates.
        // The activity keeps that manager, so its later callbacks reach its own templates even
        // after another activity's init. A recreated activity therefore always starts again on the
        // start template.
        ActManager.init(this);
        // getInstance returns the manager that init has just created, and the field keeps it for
        // this activity.
        manager = ActManager.getInstance();
        // Android requires super.onCreate to run during onCreate, so the template has to invoke
        // this closure before it returns.
        manager.setCreateCallback(savedInstanceState, new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onCreate(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destruction reaches the template as setReleaseCallback, and Android requires the super
        // call here as well.
        manager.setReleaseCallback(new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onDestroy();
                return null;
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        return manager.setGenericMotionCallback(event, new Callback2<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.onGenericMotionEvent(event);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return manager.setKeyDownCallback(keyCode, event, new Callback2<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return manager.setKeyUpCallback(keyCode, event, new Callback2<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.onKeyUp(keyCode, event);
            }
        });
    }

    @Override
    public void onLowMemory() {
        manager.setLowMemoryCallback(new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onLowMemory();
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        manager.setNewIntentCallback(intent, new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onNewIntent(intent);
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        // Android also requires the super calls for pause, resume, start, stop and restart, so
        // templates must invoke these closures.
        manager.setPauseCallback(new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onPause();
                return null;
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Permission results are routed like activity results, to the template current at
        // delivery; RequiresApi marks this override for API level 23 and up.
        manager.setPermissionCallback(requestCode, permissions, grantResults, new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    @Override
    protected void onRestart() {
        // Restart is forwarded separately, so a template sees onRestart before the start callback
        // that follows it.
        manager.setRestartCallback(new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onRestart();
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        // Restoring instance state is forwarded as setRestoreAppCallback, not
        // setRestoreStateCallback.
        manager.setRestoreAppCallback(savedInstanceState, new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        manager.setResumeCallback(new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onResume();
                return null;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // The template receives the same outState bundle that the super call writes into, so it
        // can add its own entries.
        manager.setSaveAppInfoCallback(outState, new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        manager.setStartCallback(new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onStart();
                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        manager.setStopCallback(new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onStop();
                return null;
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // As with dispatchTouchEvent, the template's boolean decides whether the touch counts as
        // consumed.
        return manager.setTouchEventCallback(event, new Callback2<Boolean>() {
            @Override
            public Boolean invoke() {
                return BaseAgentAct.super.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onTrimMemory(final int level) {
        // The trim level passes through unchanged, and the closure reuses it for the super call.
        manager.setTrimMemoryCallback(level, new Callback2<Object>() {
            @Override
            public Object invoke() {
                BaseAgentAct.super.onTrimMemory(level);
                return null;
            }
        });
    }
}
