/*
 * Base view factory: createView returns null here, and subclasses supply the views. scheduleMain
 * wraps whatever createView yields in a main-thread proxy, typed IBindView when the view
 * implements it and IView otherwise. finishView and checkActStatus look up views in the main
 * activity's decor view by tag and call finish on those that are IView. checkActStatus does this
 * for one type and returns the live activity, or null when there is none.
 */
package com.common.account.factory;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.common.account.core.IBindView;
import com.common.account.core.IView;
import com.common.account.core.IViewFactory;
import com.common.account.impl.ScheduleMainInvocationHandler;
import com.common.account.view.EmptyView;
import com.common.common.UserAppHelper;

public class ViewFactory implements IViewFactory {
    private Activity getActivity() {
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private void removeOldViewWithTag(Activity activity, String type) {
        // A null or empty type maps to EmptyView.EMPTYTAG. findViewWithTag returns only the first
        // match, so at most one view per call is finished.
        View oldView = activity.getWindow().getDecorView().findViewWithTag(TextUtils.isEmpty(type) ? EmptyView.EMPTYTAG : type);
        if (oldView instanceof IView) {
            ((IView) oldView).finish();
        }
    }

    /**
     * 检查activity的状态，不可用不用创建
     * 检查是否已经存在了旧的View 
     *
     * @param type
     * @return
     */
    public Activity checkActStatus(String type) {
        // With no live activity it returns null before touching any view.
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        //这里删除tag旧的view
        removeOldViewWithTag(activity, type);
        return activity;
    }

    @Override
    public void finishView(String... tags) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        View rootView = activity.getWindow().getDecorView();
        // Passing zero tags does nothing, and tags with no match or with a match that is not an
        // IView are skipped.
        for (String tag : tags) {
            View oldView = rootView.findViewWithTag(tag);
            if (oldView instanceof IView) {
                ((IView) oldView).finish();
            }
        }
    }


    /**
     * 主线程 工厂
     *
     * @param type
     * @return
     */
    public IView scheduleMain(String type) {
        // With this base createView, v is null, scheduleMainThread returns null, and so
        // scheduleMain yields null unless createView is overridden.
        IView v = createView(type);
        if (v instanceof IBindView) {
            return ScheduleMainInvocationHandler.scheduleMainThread((IBindView) v, IBindView.class);
        } else {
            return ScheduleMainInvocationHandler.scheduleMainThread(v, IView.class);
        }
    }

    @Override
    public IView createView(String type) {
        return null;
    }

}
