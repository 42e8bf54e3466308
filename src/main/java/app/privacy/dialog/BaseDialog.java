/*
 * Adds to the base dialog a view inflated from getLayoutRes, an ActionListener that receives
 * button clicks and is told when the dialog is dismissed, and an onInit hook. The constructor
 * first builds the view through the base constructor, then stores the listener, wires dismissal to
 * onDismissed and finally calls onInit.
 */
package app.privacy.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public abstract class BaseDialog extends BaseAlertDialog {

    protected ActionListener listener;

    public BaseDialog(Context context, ActionListener listener) {
        // The context must be an Activity, or this cast throws ClassCastException. The view is
        // built inside super, before listener is assigned.
        super((Activity) context);
        this.listener = listener;
        // The lambda reads this.listener when the dismiss happens, not when it is registered.
        setOnDismissListener(() -> this.listener.onDismissed());
        // Runs after the view and the listener are in place.
        onInit();
    }

    public interface ActionListener {

        /**
         * 按钮点击
         *
         * @param id 组件id
         * @return 是否自动关闭窗口
         */
        boolean onButtonClick(int id, int btnAction);

        /**
         * Called through the dismiss listener.
         */
        void onDismissed();
    }

    /**
     * 加载布局
     */
    private View inflateView(Context context, int resource) {
        return View.inflate(context, resource, null);
    }


    @Override
    public View createView(Context context) {
        return inflateView(context, getLayoutRes());
    }


    protected int getLayoutRes() {
        return 0;
    }

    protected void onInit() {
    }

    /**
     * 当前方向
     */
    protected int getOrientation() {
        // Falls back to portrait when the activity is no longer available.
        return null == getActivity() ? Configuration.ORIENTATION_PORTRAIT : getActivity().getResources().getConfiguration().orientation;
    }


}
