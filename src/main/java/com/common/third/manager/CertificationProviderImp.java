package com.common.third.manager;

import android.app.Activity;
import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.certification.CertificationManager;
import com.common.common.certification.alert.ActionDialog;
import com.common.common.certification.alert.BaseAlertDialog;
import com.common.common.certification.alert.GameDialog;
import com.common.common.certification.alert.RealNameAlertView;
import com.common.common.certification.alert.SingleButtonDialog;
import com.common.common.helper.AntiAddictionHelper2;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.utils.LogUtil;
import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

import java.util.Calendar;

/**
 * Real-name certification behind CertificationHelper (registered by CertificationRouteRegistrar).
 * The state lives in CertificationManager (SharedPreferences "DBTCertification"): an adult is
 * remembered and not asked again; a minor gets the underage control and the anti-addiction check
 * (AntiAddictionHelper2) on every start.
 */
public class CertificationProviderImp implements CertificationProvider {

    private static final String TAG = "CertificationProviderImp";

    /** The activity showing the real-name dialog, so a second check there does not open another. */
    private Activity dialogActivity;

    private static CertificationManager manager(Context context) {
        return CertificationManager.getInstance().registerContext(context.getApplicationContext());
    }

    /**
     * Minors' payment limits; its button goes on to the real-name entry when none is stored yet.
     */
    @Override
    public void showLimitPayDialog(final Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        new SingleButtonDialog(context, new BaseAlertDialog.ItemClickListener() {
            @Override
            public boolean onItemClick(int id, int action) {
                return true;
            }

            @Override
            public void onConfirm() {
                if (!isCertified(manager(context).getCerttificationState())) {
                    startCheckFromPayLimit(context);
                }
            }
        }).show();
    }

    @Override
    public void startCheck(Context context) {
        startCheckForResult(context, true, null);
    }

    @Override
    public void startCheckFromPayLimit(Context context) {
        startCheckForResult(context, true, null);
    }

    /**
     * The game tells the age itself (e.g. from its own account): the state is stored as if
     * certified, and a minor gets the underage control.
     */
    @Override
    public void setManualUnderageLimitInfo(boolean isUnderage, boolean isLimitPayment, int newLimit) {
        LogUtil.d(TAG, "manual underage info: " + isUnderage + ", limit payment " + isLimitPayment + ", " + newLimit);
        Context app = UserAppHelper.curApp();
        manager(app).setCertification(isUnderage ? CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE
                : CertificationManager.CERTIFICATIONSTATE_SUCCESS);
        if (isUnderage) {
            startUnderageControl(app);
        }
    }

    /**
     * Stored adult: (true, true). Stored minor: the underage control starts, (true, false). Not
     * certified: the real-name dialog shows when isWindowNecessary (the callback gets the result of
     * the entry), else (false, false) at once.
     */
    @Override
    public void startCheckForResult(final Context context, boolean isWindowNecessary, final CertificationResultCallback callback) {
        int state = manager(context).getCerttificationState();
        LogUtil.d(TAG, "certification state " + state);
        if (state == CertificationManager.CERTIFICATIONSTATE_SUCCESS) {
            onResult(callback, true, true);
        } else if (state == CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE) {
            startUnderageControl(context);
            onResult(callback, true, false);
        } else if (!isWindowNecessary || !(context instanceof Activity)) {
            onResult(callback, false, false);
        } else if (context != dialogActivity) {
            dialogActivity = (Activity) context;
            dialogActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRealNameDialog((Activity) context, callback);
                }
            });
        }
    }

    private void showRealNameDialog(final Activity activity, final CertificationResultCallback callback) {
        final int[] result = {CertificationManager.CERTIFICATIONSTATE_UNKNOW};
        RealNameAlertView.InputListener input = new RealNameAlertView.InputListener() {
            @Override
            public void onSubmit(String name, String identification) {
                boolean adult = isAdult(identification, OnlineConfig.getConfig());
                result[0] = adult ? CertificationManager.CERTIFICATIONSTATE_SUCCESS
                        : CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE;
                manager(activity).setCertification(result[0]);
                LogUtil.d(TAG, "certified, adult " + adult);
                onResult(callback, true, adult);
            }

            @Override
            public void onFieldChanged(int fieldId, String text, int inputType) {
            }

            @Override
            public void onCancel() {
            }
        };
        new RealNameAlertView(activity, new BaseAlertDialog.ItemClickListener() {
            private boolean done;

            @Override
            public boolean onItemClick(int id, int action) {
                return result[0] != CertificationManager.CERTIFICATIONSTATE_UNKNOW;
            }

            @Override
            public void onConfirm() {
                // Comes from the dismissal.
                if (done || result[0] == CertificationManager.CERTIFICATIONSTATE_UNKNOW) {
                    return;
                }
                done = true;
                dialogActivity = null;
                showResultDialog(activity, result[0] == CertificationManager.CERTIFICATIONSTATE_SUCCESS);
            }
        }, input).show();
    }

    /**
     * Adult: the success notice. Minor: the underage rules notice; its "go game" starts the
     * underage control.
     */
    private void showResultDialog(final Activity activity, final boolean adult) {
        if (activity.isFinishing()) {
            return;
        }
        BaseAlertDialog.ItemClickListener listener = new BaseAlertDialog.ItemClickListener() {
            private boolean done;

            @Override
            public boolean onItemClick(int id, int action) {
                return true;
            }

            @Override
            public void onConfirm() {
                if (!done && !adult) {
                    done = true;
                    startUnderageControl(activity);
                }
            }
        };
        if (adult) {
            new ActionDialog(activity, listener).show();
        } else {
            new GameDialog(activity, listener).show();
        }
    }

    private static void startUnderageControl(Context context) {
        manager(context).startUnderageControl(BaseActivityHelper.getOnlineConfigParams("dbt_underage_limit"),
                OnlineConfig.getConfig());
        AntiAddictionHelper2.startUnderAgeCheck();
    }

    private static boolean isCertified(int state) {
        return state == CertificationManager.CERTIFICATIONSTATE_SUCCESS
                || state == CertificationManager.CERTIFICATIONSTATE_SUCCESS_UNDERAGE;
    }

    /**
     * 18 or older on the day (server time when known, else the device's): the birth date is at
     * 6..13 of a number that IdentityValidator accepted.
     */
    static boolean isAdult(String identification, long serverTimeMs) {
        Calendar today = Calendar.getInstance();
        if (serverTimeMs > 0) {
            today.setTimeInMillis(serverTimeMs);
        }
        int birth = Integer.parseInt(identification.substring(6, 14));
        int now = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        return now - birth >= 180000;
    }

    private static void onResult(CertificationResultCallback callback, boolean certified, boolean adult) {
        if (callback != null) {
            callback.onResult(certified, adult);
        }
    }
}
