/*
 * Base class for a non-cancelable update dialog. Its onCreate inflates the subclass layout, sizes
 * the window to 80% of the screen width, then lets the subclass bind views and fill content.
 * Download progress comes in through the abstract callbacks, and user choices go out through the
 * UpdateEventListener set by the owner. The dialog is registered as its own dismiss listener, so a
 * dismissal reaches the subclass's onDismiss.
 */
package update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.common.appupdate.data.UpdateAppBean;
import com.common.update.R;

import java.io.File;

import update.util.UpdateCommonUtils;

public abstract class BaseUpdateDialog extends Dialog implements DialogInterface.OnDismissListener {
    protected UpdateAppBean updateBean;
    protected UpdateEventListener eventListener;
    /**
     * Width in pixels, computed once in applyWindowLayout and reused by updateWindowLayout.
     */
    protected int dialogWidth;

    public BaseUpdateDialog(@NonNull Context context, UpdateAppBean updateBean) {
        super(context, R.style.config_dialog_style);
        this.updateBean = updateBean;
    }

    private void applyWindowLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 计算 Dialog 的宽度（80% 屏幕宽度）
        int width = (int) (UpdateCommonUtils.getDisplayMetrics2(getContext()).widthPixels * 0.8);
        // Kept so later relayouts reuse the same width; for example, a display 1080 px wide gives
        // 864.
        dialogWidth = width;

        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Reapplies the stored width and wrap-content height after views are shown or hidden, so the
     * height is recomputed; it relies on onCreate having set dialogWidth.
     */
    protected void updateWindowLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        getWindow().setAttributes(params);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before bindViews looks up views and before initContent fills
        // them.
        setContentView(getLayoutId());
        applyWindowLayout();
        bindViews();
        initContent();
    }


    public void setOnUpdateEventListener(UpdateEventListener listener) {
        this.eventListener = listener;
    }

    public abstract void onDownloadStart();

    public abstract void onProgress(float progress, long total);

    public abstract void onDownloadComplete(File apk);

    public abstract void onDownloadCancelled(String msg);

    public abstract boolean isUpdateCancelled();

    protected abstract int getLayoutId();

    protected abstract void bindViews();


    protected abstract void initContent();

    public interface UpdateEventListener {
        void onDownloadRequest();

        void onCancelDownload();

        void onInstall();

        void onDialogDismiss();
    }
}
