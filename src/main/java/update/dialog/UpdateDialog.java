/*
 * Shows the update prompt, whose two buttons change meaning across three states: idle, downloading
 * and downloaded. Debounced clicks branch on the downloading flag and on forceUpdate. Depending on
 * those, a click starts a download, installs, opens the market, cancels, exits the app or
 * dismisses the dialog, and each choice is reported to UpdateStatistics and to the event listener.
 * Download callbacks from the owner move the progress bar and post view changes to the main
 * thread. The static cancel flag lets onDownloadCancelled tell a stop by the user from a failure.
 */
package update.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.view.UpdateContentAdapter;
import com.common.appupdate.view.UpdateProgressBar;
import com.common.common.UserAppHelper;
import com.common.common.utils.ToastUtil;
import com.common.common.utils.LogUtil;
import com.common.update.R;

import java.io.File;

import update.callback.DebouncedClickListener;
import update.util.UpdateCommonUtils;
import update.util.UpdateStatistics;

public class UpdateDialog extends BaseUpdateDialog {
    private String logTag = "Update-UpdateDialog";
    /**
     * Static, so every UpdateDialog instance shares it; it is set when the user stops a download
     * and cleared once onDownloadCancelled has shown its toast.
     */
    public static boolean isUpdateCancelled = false;
    private TextView titleText;
    private TextView versionText;
    private TextView journalText;
    private RecyclerView contentRecycler;
    private TextView forceUpdateTips;
    private TextView packageSizeText;
    private TextView packageTimeText;
    private Button leftButton;
    private Button rightButton;
    private TextView progressTitle;
    private UpdateProgressBar progressBar;
    private TextView finishText;
    private Handler mainHandler;
    private boolean forceUpdate;
    /**
     * Set in getLayoutId, which onCreate calls before initContent, so the value is ready when the
     * adapter and button styling read it.
     */
    private boolean normalStyle;
    private boolean showDownloaded;
    /**
     * True from showDownloadingState until a cancel, completion or reset; both click handlers
     * branch on it.
     */
    private boolean downloading;
    private final int dismissDelayMillis = 2000;


    public UpdateDialog(@NonNull Context context, UpdateAppBean updateBean, boolean showDownloaded) {
        super(context, updateBean);
        this.showDownloaded = showDownloaded;
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * While downloading, a forced update only shows a toast, and a normal update dismisses the
     * dialog without stopping the download; when not downloading, it acts as confirm.
     */
    private void onLeftButtonClick() {
        if (downloading) {
            if (forceUpdate) {
                LogUtil.d(logTag, "新版本正在下载中~");
                ToastUtil.getInstance().showToast(getContext().getString(R.string.is_downloading));
            } else {
                LogUtil.d(logTag, "非强制更新时继续游戏");
                UpdateStatistics.reportEnterGame();
                dismiss();
            }
        } else {
            onConfirmClick();
        }
    }

    /**
     * While downloading, it sets the cancel flag before asking the listener to stop, so
     * onDownloadCancelled can tell a user cancel from a failure, then it returns the views to
     * idle. Otherwise it exits the app for a forced update or only records giving up, and it
     * dismisses the dialog in both cases.
     */
    private void onRightButtonClick() {
        if (downloading) {
            isUpdateCancelled = true;
            if (eventListener != null) {
                eventListener.onCancelDownload();
            }
            resetToIdleState();
        } else {
            if (forceUpdate) {
                UpdateStatistics.reportClickExitGame();
                UserAppHelper.getInstance().doAppExit();
            } else {
                UpdateStatistics.reportClickGiveUpUpdate();
            }
            dismiss();
        }
    }

    private void onConfirmClick() {
        // Forced or market-only updates go to the app store when that is possible
        if ((forceUpdate || updateBean.isDownloadFormMarket()) && UpdateCommonUtils.openMarketToUpdate()) {
            UpdateStatistics.reportGotoMarketDown();
            return;
        }
        // A valid package that is already downloaded goes straight to install. Otherwise a
        // download starts only if canShowUpdate allows it, and if not, the user is asked to check
        // the network.
        if (UpdateCommonUtils.isApkValid(updateBean)) {
            LogUtil.d(logTag, "新版本已下载，执行安装流程~");
            if (eventListener != null) {
                eventListener.onInstall();
            }
            UpdateStatistics.reportClickInstall();
        } else {
            if (UpdateCommonUtils.canShowUpdate()) {
                if (eventListener != null) {
                    eventListener.onDownloadRequest();
                }
                UpdateStatistics.reportClickDownload();
                // Switches the views at once, without waiting for onDownloadStart, which does
                // nothing here.
                showDownloadingState();
            } else {
                ToastUtil.getInstance().showToast(getContext().getString(R.string.please_check_network));
            }

        }

    }

    /**
     * Used when the package already exists when the dialog opens: the tips line is shown saying
     * the package is ready, and the right button is relabeled as install.
     */
    private void showDownloadedState() {
        titleText.setText(normalStyle ? R.string.update_dialog_title_text_ready : R.string.update_dialog_title_text_tow);
        forceUpdateTips.setVisibility(View.VISIBLE);
        forceUpdateTips.setText(R.string.package_ready);
        rightButton.setText(R.string.install_update);
    }

    /**
     * Reverts every view that the downloading and completed states changed and clears the
     * progress, then relayouts because showing the changelog changes the dialog height.
     */
    private void resetToIdleState() {
        progressTitle.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        journalText.setVisibility(View.VISIBLE);
        contentRecycler.setVisibility(View.VISIBLE);
        finishText.setVisibility(View.GONE);
        leftButton.setText(forceUpdate ? R.string.exit_game : R.string.will_next_time);
        rightButton.setText(forceUpdate ? R.string.immediately_update : R.string.download_update);
        updateLeftButtonStyle(!forceUpdate);
        downloading = false;
        updateWindowLayout();
    }

    /**
     * Hides the changelog to make room for the progress bar and relabels both buttons, then
     * reapplies the window size so the height is recomputed.
     */
    private void showDownloadingState() {
        progressTitle.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        journalText.setVisibility(View.GONE);
        contentRecycler.setVisibility(View.GONE);
        finishText.setVisibility(View.GONE);
        leftButton.setText(R.string.stop_updating);
        rightButton.setText(forceUpdate ? R.string.downloading : R.string.continue_game);
        downloading = true;
        updateLeftButtonStyle(true);
        updateWindowLayout();
    }

    /**
     * Only the default layout gets the colored drawables, and the other style keeps the inflated
     * look. Red always goes with the exit label; blue goes with the postpone and stop labels.
     */
    private void updateLeftButtonStyle(boolean isCancel) {
        if (normalStyle) {
            if (isCancel) {
                leftButton.setBackgroundResource(R.drawable.do_config_app_update_bt_blue);
                leftButton.setTextColor(getContext().getResources().getColor(R.color.update_app_update_bt_color_blue));
            } else {
                leftButton.setBackgroundResource(R.drawable.do_config_app_update_bt_red);
                leftButton.setTextColor(getContext().getResources().getColor(R.color.update_app_update_bt_color_red));
            }
        }
    }

    private void dismissDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }


    @Override
    public void onDownloadComplete(File file) {
        // Clearing the flag at once makes the next click take the idle branches, so confirm can
        // reach the install path.
        downloading = false;
        progressBar.setProgress(100);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishText.setVisibility(View.VISIBLE);
                // The progress bar stays visible with the finish text added, and the install label
                // leads to onConfirmClick once isApkValid accepts the file.
                leftButton.setText(forceUpdate ? R.string.exit_game : R.string.will_next_time);
                updateLeftButtonStyle(!forceUpdate);
                rightButton.setText(R.string.install_update);
            }
        });

    }



    @Override
    protected void initContent() {
        forceUpdate = updateBean.isForceUpdate();
        String newUpdateTitle = updateBean.getNewUpdateTitle();
        // A null or empty title from the bean falls back to the default question string.
        titleText.setText(TextUtils.isEmpty(newUpdateTitle) ? getContext().getString(R.string.ask_to_update_new_version) : newUpdateTitle);
        versionText.setText("V" + updateBean.getNewVersion());
        contentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        UpdateContentAdapter contentAdapter = new UpdateContentAdapter(updateBean.getNewUpdateInfo(), normalStyle);
        contentRecycler.setAdapter(contentAdapter);
        packageSizeText.setText(getContext().getString(R.string.package_size) + updateBean.getNewUpdateFileSize());
        packageTimeText.setText(getContext().getString(R.string.package_update_time) + updateBean.getNewUpdateTime());
        // A forced update labels the left button as exit, in red. Otherwise the tips line is
        // INVISIBLE rather than GONE, so it keeps its space.
        if (forceUpdate) {
            leftButton.setText(R.string.exit_game);
            updateLeftButtonStyle(false);
        } else {
            forceUpdateTips.setVisibility(View.INVISIBLE);
        }
        if (showDownloaded) {
            showDownloadedState();
        }

    }

    @Override
    public boolean isUpdateCancelled() {
        return isUpdateCancelled;
    }

    @Override
    protected void bindViews() {
        titleText = findViewById(R.id.tv_update_dialog_title);
        versionText = findViewById(R.id.tv_version_name);
        journalText = findViewById(R.id.tv_update_journal);
        contentRecycler = findViewById(R.id.tv_update_dialog_rv);
        forceUpdateTips = findViewById(R.id.tv_force_update_tips);
        packageSizeText = findViewById(R.id.tv_package_size);
        packageTimeText = findViewById(R.id.tv_package_update_time);
        leftButton = findViewById(R.id.bt_left);
        rightButton = findViewById(R.id.bt_right);
        progressTitle = findViewById(R.id.tv_update_progress_title);
        progressBar = findViewById(R.id.npb_update_progress);
        finishText = findViewById(R.id.tv_update_finish);
        // The left button runs onRightButtonClick and the right button runs onLeftButtonClick;
        // quick repeat taps are only logged.
        leftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                onRightButtonClick();
            }

            @Override
            protected void onRapidClick(View v) {
                LogUtil.d(logTag, "cancel button fast click!");
            }
        });
        rightButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                onLeftButtonClick();
            }

            @Override
            protected void onRapidClick(View v) {
                LogUtil.d(logTag, "confirm button fast click!");
            }
        });
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onProgress(float progress, long total) {
        // The cast truncates the value, so 45.9 shows as 45; total is not used.
        progressBar.setProgress((int) progress);
    }

    @Override
    protected int getLayoutId() {
        // Sets normalStyle as a side effect; onCreate calls this first, before initContent or any
        // button styling reads the value.
        normalStyle = updateBean.isNormalAlertStyle();
        return normalStyle ? R.layout.do_config_normal_style_default : R.layout.do_config_normal_style_one;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (eventListener != null) {
            eventListener.onDialogDismiss();
        }
    }

    @Override
    public void onDownloadCancelled(String msg) {
        LogUtil.e(logTag, msg);
        LogUtil.d(logTag, "取消下载....");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and reads the flag before clearing it, so a stop by the
                // user shows the cancel text and anything else shows the failure text.
                ToastUtil.getInstance().showToast(getContext().getString(isUpdateCancelled ? R.string.download_is_cancel : R.string.download_failed));
                isUpdateCancelled = false;
                resetToIdleState();
            }
        });

    }
}
