/*
 * Builds login views on the live main activity, wraps them so their calls run on the main thread,
 * and shows them with a data string. The hasUi flag gates showView: without UI it calls onNoUiMiss
 * on the listener and returns null. Creating a view first finishes any view already carrying the
 * same tag (EMPTYTAG for an empty type). It then asks LoginViewHelper for a routed view, falling
 * back to EmptyView. showViewVisible makes a tagged view visible again if it has not been
 * finished.
 */
package com.common.account.factory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.common.account.core.IBindView;
import com.common.account.core.ILoginView;
import com.common.account.core.IView;
import com.common.account.helper.LoginViewHelper;
import com.common.account.impl.ScheduleMainInvocationHandler;
import com.common.account.listener.LoginViewListener;
import com.common.account.view.EmptyView;
import com.common.common.UserAppHelper;

public class LoginViewFactory extends ViewFactory {
    /**
     * The no-arg constructor sets this from whether a routed view factory exists, reSetHasUi
     * re-queries it, and setHasUi or the boolean constructor overrides it.
     */
    private boolean hasUi = false;

    public LoginViewFactory() {
        this.hasUi = LoginViewHelper.couldSupportUi();
    }

    public LoginViewFactory(boolean hasUi) {
        this.hasUi = hasUi;
    }

    private Activity getActivity() {
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * Returns null when no live activity exists; scheduleMain then passes null to
     * scheduleMainThread, which returns null, so showView never calls show.
     */
    @Override
    public IView createView(String type) {
        Activity activity = getActivity();
        if(activity == null){
            return null;
        }


        // An earlier view carrying this tag is finished before its replacement is built; a null or
        // empty type maps to EmptyView.EMPTYTAG.
        View oldView = activity.getWindow().getDecorView().findViewWithTag(TextUtils.isEmpty(type) ? EmptyView.EMPTYTAG : type);
        if (oldView instanceof IView) {
            ((IView) oldView).finish();
        }

        IView v = LoginViewHelper.createView(activity, type);
        if (v == null) {
            return new EmptyView(activity);
        }
        return v;
    }

    public boolean hasUi() {
        return hasUi;
    }

    public void reSetHasUi() {
        this.hasUi = LoginViewHelper.couldSupportUi();
    }

    /**
     * 主线程 工厂
     *
     * @param type
     * @return
     */
    @Override
    public IView scheduleMain(String type) {
        // IBindView is tested first, so a view implementing both interfaces gets a proxy typed as
        // IBindView. The proxy implements only the interface passed here and what it extends.
        IView delegate = createView(type);
        if (delegate instanceof IBindView) {
            return ScheduleMainInvocationHandler.scheduleMainThread((IBindView) delegate, IBindView.class);
        } else if (delegate instanceof ILoginView) {
            return ScheduleMainInvocationHandler.scheduleMainThread((ILoginView) delegate, ILoginView.class);
        } else {
            return ScheduleMainInvocationHandler.scheduleMainThread(delegate, IView.class);
        }
    }

    public void setHasUi(boolean hasUi) {
        this.hasUi = hasUi;
    }

    public IView showView(String type) {
        return showView(type, "");
    }

    /**
     * The tag is used as given, with no EMPTYTAG mapping. Lookup and visibility change are posted
     * to the UI thread, and a view whose isFinish() is true is left untouched.
     */
    public void showViewVisible(final String tag

    ) {
        Activity activity = getActivity();
        if(activity == null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = activity.getWindow().getDecorView().findViewWithTag(tag);
                if (view instanceof IView) {
                    boolean finish = ((IView) view).isFinish();
                    if (!finish) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 如果过UI降级了 以及SDK不用管
     *
     * @param type
     * @param data
     */
    public IView showView(String type, String data) {
        return showView(type, data, null);
    }

    /**
     * 如果过UI降级了 以及SDK不用管
     *
     * @param type
     * @param data
     * @param viewListener
     */
    public IView showView(String type, String data, LoginViewListener viewListener) {
        // Nothing is created when UI is off; the listener alone learns of it through onNoUiMiss.
        if (!hasUi) {
            if (viewListener != null) {
                viewListener.onNoUiMiss();
            }
            return null;
        }
        // Returns a proxy, so bindListener and show below run on the main thread. Binding happens
        // before show so the listener is in place while show runs.
        IView mLoginView = scheduleMain(type);
        if (viewListener != null && mLoginView instanceof IBindView) {
            ((IBindView) mLoginView).bindListener(viewListener);
        }
        // Null here means no live activity was found.
        if (mLoginView != null) {
            mLoginView.show(data);
        }
        return mLoginView;
    }

}
