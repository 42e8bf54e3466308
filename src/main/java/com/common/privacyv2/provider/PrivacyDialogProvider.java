/*
 * Decides whether to show a privacy consent dialog at startup and drives it to a result code
 * reported through a PrivacyDelegate. showPrivacy must run first. It stores the context weakly,
 * loads the preference file, and weighs channel, region, online flags, saved agreement and a
 * two-day show window. From these it picks the standard permission dialog, an update-notice dialog
 * built from online config JSON, or no dialog. Dialogs open after a 500 ms delay, and their
 * handlers persist agreement, restart the show window and report codes such as 0 for quit and 1
 * for confirm. enterConfirmPage, closeConfirmPage and reopenConfirmPage manage a separate
 * countdown dialog in game builds, sharing currentDialog and delegate with the consent flow.
 */
package com.common.privacyv2.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantLookup;
import com.common.common.UserAppHelper;
import com.common.common.eligibleage.EligibleAgeHelper;
import com.common.common.helper.ActivityPermissionHelper;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.permission.PermissionConfigTool;
import com.common.common.permission.PermissionDescriptionHelper;
import com.common.common.permission.PermissionDescriptions;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.privacy.base.provider.PrivacyBaseHelper;
import com.common.privacyv2.dialog.BaseDialog;
import com.common.privacyv2.dialog.PrivacyContentDialog;
import com.common.privacyv2.dialog.PrivacyCountdownDialog;
import com.common.privacyv2.dialog.PrivacyPermissionDialog;
import com.common.privacyv2.dialog.SimplePrivacyDialog;
import com.common.privacyv2.support.BuildFlags;
import com.common.route.privacy.PrivacyProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyDialogProvider implements PrivacyProvider {
    private static final String logTag = "PrivacyProviderImpl";

    private final String dialogEventKey = "dbt_privacy_dlg";
    private final String agreeEventKey = "dbt_privacy_agree";
    private final String disagreePreEventKey = "dbt_privacy_disagree_pre";
    private final String agreeDlg2EventKey = "dbt_privacy_agree_dlg2";
    private final String disagreeDlg2EventKey = "dbt_privacy_disagree_dlg2";

    private final static int showDelayMillis = 500;//单位毫秒

    /**
     * Memoizes calcByteLength results keyed by the exact string; filled by getTextWindowsLenght.
     */
    private HashMap<String, Integer> lengthCache;
    /**
     * Preference key holding the epoch time in seconds, as a decimal string, of the last
     * confirmation; written by resetPermissionFrequencyControlStartTime and read by
     * isWithinPermissionFrequency.
     */
    private static String lastShowTimeKey = "PRIVACY_ALERT_LAST_SHOW_TIME_KEY";
    // 频控默认 2 天
    private static int permissionFrequencyDays = 2;
    /**
     * Preference key for the highest update-notice version the user has confirmed; compared with
     * the online version in checkPrivacyUpdate.
     */
    private static String updateVersionKey = "DBT_PRIVACY_UPDATE_VERSION_KEY";

    /**
     * Most recently shown dialog of either kind; the countdown methods act on it only when it is a
     * PrivacyCountdownDialog, and onDestroy clears it.
     */
    private PrivacyContentDialog currentDialog;

    /**
     * Set once this instance has shown a consent dialog; after that, enterConfirmPage skips the
     * countdown dialog and reports 13.
     */
    private boolean dialogShown;

    /**
     * Bound to the main looper so that show and dismiss calls made from other threads are posted
     * to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Mirrors the eligibility result of the last shouldShowPrivacyDialog call (location, region
     * and channel checks, before agreement and timing); read through isPermissionUpgradeNeeded.
     */
    private boolean permissionUpgradeNeeded = false;
    /**
     * Holds whether the last shouldShowPrivacyDialog call saw the permission description set
     * change; showPrivacy uses it to switch mix mode on.
     */
    private boolean permissionGranted = false;

    /**
     * Receives result codes; replaced on each showPrivacy or enterConfirmPage call and set to null
     * after the countdown dialog is confirmed.
     */
    private PrivacyDelegate delegate;

    public PrivacyDialogProvider() {
        lengthCache = new HashMap<>();
    }

    /**
     * Held weakly so the provider does not keep the activity alive; every Activity cast of
     * getContext assumes showPrivacy was given an Activity.
     */
    private WeakReference<Context> contextRef = null;
    /**
     * Returns null before showPrivacy has run or once the referenced context has been collected.
     */
    private Context getContext(){
        if (contextRef != null && contextRef.get() != null){
            return contextRef.get();
        }
        return null;
    }

    /**
     * Persisted flag that keeps update-notice handling on the mix path across launches until an
     * update dialog is confirmed; it reads through getContext, so contextRef must already be set.
     */
    boolean isMixModeEnabled() {
        return SharedPreferencesUtil.getInstance().getBoolean(getContext(), "enable_privacy_MSG_mix_mode", false);
    }

    void setMixModeEnabled(boolean enabled) {
        SharedPreferencesUtil.getInstance().setBoolean(getContext(), "enable_privacy_MSG_mix_mode", enabled);
    }

    /**
     * Casts the list from fetchPermissionList; outside game builds that list is null, and the
     * dialogs receive null.
     */
    private List<String> getPermissionNameList(Activity startAct) {
        return (ArrayList<String>) fetchPermissionList(startAct);
    }

    /**
     * Defaults to 0, so on a fresh install any online update version of 1 or more counts as new.
     */
    private int getSavedUpdateVersion() {
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), updateVersionKey, 0);
    }

    /**
     * Compares whole elapsed days since the stored timestamp with permissionFrequencyDays. For
     * example, a record 30 hours old gives diff 1, which is inside the window, while 50 hours
     * gives 2, which is outside. A stored time in the future gives a negative diff and counts as
     * outside, as does having no record.
     */
    private boolean isWithinPermissionFrequency() {
        String lastShowTime =
                SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), lastShowTimeKey, null);
        boolean existFlag = false;
        if (lastShowTime != null) {
            long lastShowTimeLong = Long.parseLong(lastShowTime);
            // Seconds are converted to days by integer division, so partial days are dropped.
            long diff = (System.currentTimeMillis() / 1000 - lastShowTimeLong) / 3600 / 24;
            LogUtil.log(logTag, "isAtPermissionFrequencyControl diff day == " + diff);
            if (diff >= 0 && diff < permissionFrequencyDays) {
                existFlag = true;
            }
        }
        return existFlag;
    }
    private void recordUpdateAlert(String alertType) {
        Map<String, String> alertMap = new HashMap<>();
        alertMap.put("alertType", "update");
    }

    private void recordAlertType(String alertType) {
        Map<String, String> alertMap = new HashMap<>();
        alertMap.put("alertType", "update");
    }


    /**
     * Loads the DBTPrivacy preference file lazily from the application context when showPrivacy
     * has not set prefs yet.
     */
    private boolean readAgreeFlag() {
        if (prefs == null) {
            prefs = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("alreadyAgreeFlag", false);
    }

    private boolean isPermissionUpgradeNeeded() {
        return permissionUpgradeNeeded;
    }

    /**
     * Returns true only when location, region and channel allow a dialog and either the user has
     * neither agreed nor confirmed within the window, or the permission description set has
     * changed. As side effects it stores the change result in permissionGranted and the
     * eligibility result in permissionUpgradeNeeded, which showPrivacy reads right after.
     */
    private boolean shouldShowPrivacyDialog() {
        BaseActivityHelper.isInstallVersion(getContext());
        // The region requirement is dropped for the oppo channel here and, further down, for
        // huawei channels.
        boolean loginCnRegion = "cn".equalsIgnoreCase(ChannelFlagHelper.getInstance().getRegion());
        // oppo 需要固定弹窗，无需判断loginRegion
        if ("oppo".equalsIgnoreCase(UserAppHelper.getUmengChannel())) {
            loginCnRegion = true;
        }

        // Eligible only when the AppLocation constant is 0, which is also its default.
        boolean dffAppLocation = ConstantLookup.getAdsInt("AppLocation", 0) == 0;
        boolean startActShowPrivacyDialog = ConstantLookup.getAdsBoolean("ShowStartActPrivacyDlg", true);
        boolean readAgree = readAgreeFlag();
        // The cast requires the stored context to be an Activity.
        boolean isPermissionDifChanged = PermissionDescriptionHelper.refreshIfChanged(
                (Activity) getContext());
        permissionGranted = isPermissionDifChanged;
        LogUtil.log(logTag, "CN地区：" + loginCnRegion +
                ",市场需要:" + startActShowPrivacyDialog +
                ",用户同意:" + readAgree);
        boolean showPrivacyDialog;
        // Example: ShowStartActPrivacyDlg true, AppLocation 0 and a region other than cn give
        // false here, but a huawei channel flag then turns it true.
        showPrivacyDialog = startActShowPrivacyDialog && dffAppLocation && loginCnRegion;
        if (isHuaweiChannel()) {
            showPrivacyDialog = startActShowPrivacyDialog && dffAppLocation;
        }

        boolean timeIntervalFlag;
        // 同意过协议或在频控时间间隔内无需弹窗
        if (readAgree || isWithinPermissionFrequency()) {
            timeIntervalFlag = false;
        } else {
            timeIntervalFlag = true;
        }

        permissionUpgradeNeeded = showPrivacyDialog;
        LogUtil.log(logTag, "权限升级：" + isPermissionDifChanged + ",时间间隔判断:" + timeIntervalFlag);

        // A changed permission set therefore reopens the dialog even after agreement or inside the
        // window, but never when eligibility is false.
        return showPrivacyDialog && (timeIntervalFlag || isPermissionDifChanged);
    }

    /**
     * Builds the name and description rows for the permission dialog. On API 23 and above the base
     * list comes from PermissionDescriptionHelper, and below that from the fixed
     * PermissionDescriptions array; a null base list yields an empty result.
     */
    public List<PrivacyPermissionDialog.PermissionItem> buildPermissionItems(Activity context) {
        List<PrivacyPermissionDialog.PermissionItem> items = new ArrayList<>();
        String[] fixCoreArray = null;
        if (Build.VERSION.SDK_INT >= 23) {
            fixCoreArray = PermissionDescriptionHelper.getRequiredPermissions(context);
        } else {
            fixCoreArray = PermissionDescriptions.getPermissionArray();
        }
        if (fixCoreArray == null) {
            return items;
        }
        List<String> fixCoreList = Arrays.asList(fixCoreArray);
        List<String> fixList = new ArrayList<>(fixCoreList);
        // Appends configured permissions that are not already present, keeping the base order
        // first.
        for (String permission : PermissionConfigTool.getInstance().getAllPermissions()) {
            if (!fixList.contains(permission)) {
                fixList.add(permission);
            }
        }
        String[] unsafePermArray = fixList.toArray(new String[fixList.size()]);
        if (unsafePermArray == null) {
            return items;
        }
        List<String> identifierList = new ArrayList<>();
        for (String permStr : unsafePermArray) {
            // Permissions with no description map are skipped.
            HashMap<String, String> itemMap = PermissionConfigTool.getInstance().getPermissionDescription(permStr);
            if (itemMap != null) {
                String identifier = itemMap.get("identifier");
                String permName = itemMap.get("name");
                String permDesc = itemMap.get("desc");

                // Rows are deduplicated by identifier: if two permissions share one identifier,
                // only the first one's name and description appear.
                if (!identifierList.contains(identifier)) {
                    items.add(new PrivacyPermissionDialog.PermissionItem(permName, permDesc));
                    identifierList.add(identifier);
                }
            }
        }
        return items;
    }

    /**
     * Marks the check done and persists updateVersion, so the same online version is not offered
     * again once confirmed.
     */
    private void prepareUpdateState() {
        PrivacyBaseHelper.onPrivacyChecked();
        saveUpdateVersion();
    }

    private void saveUpdateVersion() {
        // Writes the in-memory updateVersion, which stays 0 unless checkPrivacyUpdate found a
        // newer version in this process.
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), updateVersionKey, updateVersion);
    }

    /**
     * Records agreement in DBTPrivacy; readAgreeFlag then suppresses the dialog until
     * enablePermissionAlert clears the flag or the permission set changes.
     */
    private void saveAgreeFlag() {
        if (prefs == null) {
            prefs = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        PrivacyBaseHelper.onPrivacyChecked();
        prefs.edit().putBoolean("alreadyAgreeFlag", true).apply();
    }

    private int updateVersion;
    static final String sdkVersion = "1.1.2";

    /**
     * Matches any channel flag that contains huawei, including flags with extra prefixes or
     * suffixes.
     */
    public static boolean isHuaweiChannel() {
        String flavorFlag = ChannelFlagHelper.getInstance().getChannelFlag();
        return flavorFlag != null && flavorFlag.contains("huawei");
    }

    /**
     * Receives the update-notice HTML; checkPrivacyUpdate calls it synchronously with code 0
     * before returning true.
     */
    interface ContentCallback {
        void onContent(int code, String value);
    }
    /**
     * Reads privacy_update_info from online config as JSON with version and content fields. When
     * the version exceeds the saved one, it keeps that version in memory, prefixes a fixed notice
     * linking the policy and agreement followed by a br tag, and passes the text to the callback.
     * It returns false when the config is empty or the version is not newer (saved 2, online 2,
     * for example). It also returns false when parsing throws, such as a non-integer version
     * failing the cast, because the exception is caught.
     */
    public boolean checkPrivacyUpdate(ContentCallback callback, String extra) {
        // 是否需要隐私协议更新
        LogUtil.log(logTag, "going to check privacy update content.");
        //init online data
        if (!OnlineConfig.isInitialized()) {
            // Initializes online config on demand so the parameter lookup below has data to read.
            OnlineConfig.init(UserAppHelper.curApp());
        }
        String privacyUpdateContent = NumberParser.parseString(BaseActivityHelper.getOnlineConfigParams("privacy_update_info"), null);
        if (!TextUtils.isEmpty(privacyUpdateContent)) {
            LogUtil.log(logTag, "privacy update content exist.");
            try {
                JSONObject privacyObject = new JSONObject(privacyUpdateContent);
                int oldVersion = getSavedUpdateVersion();
                int newVersion = (int)privacyObject.get("version");
                LogUtil.log(logTag, "privacy update oldVersion= " + oldVersion + " newVersion= " + newVersion);
                if (newVersion > oldVersion) {
                    updateVersion = newVersion;
                    String content = privacyObject.getString("content");
                    final String urlDef = "隐私内容出现变更，详情请见<a href=\"http://privacy.html\">《隐私政策》</a>和<a href=\"http://xieyi.html\">《用户协议》</a>。";
                    if (!TextUtils.isEmpty(urlDef)) {
                        content = urlDef + "<br>" + content;
                    }
                    if (!TextUtils.isEmpty(content)) {
                        LogUtil.log(logTag, "Going to show new update content");
                        if (callback != null) {
                            callback.onContent(0, content);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log(logTag, "checkPrivacyUpdate fail");
            }
        }
        return false;
    }

    @Override
    public void closeConfirmPage() {
        LogUtil.log(logTag, "closeConfirmPage Step1 ");
        if (!BuildFlags.isGame) {
            return;
        }
        LogUtil.log(logTag, "closeConfirmPage Step2 ");
        // Captured as final so the posted Runnable dismisses this dialog even if currentDialog
        // changes before it runs.
        final PrivacyContentDialog privacyContentDialog = currentDialog;
        if (currentDialog == null || !currentDialog.isShowing() || !(privacyContentDialog instanceof PrivacyCountdownDialog)) {
            return;
        }
        LogUtil.log(logTag, "closeConfirmPage Step3 ");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            currentDialog.dismiss();
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    privacyContentDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void emptyPermissionFrequencyControl() {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), lastShowTimeKey, null);
    }

    @Override
    public void enablePermissionAlert() {
        if (prefs == null) {
            prefs = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean("alreadyAgreeFlag", false).apply();
    }

    @Override
    public void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        boolean inGame = BuildFlags.isGame;
        this.delegate = delegate;
        if (inGame && !dialogShown) {
            if (this.getContext() == null || ((Activity) getContext()).isFinishing()) {
                LogUtil.log(logTag, "StartAct is null or isFinish");
                if (this.delegate != null) {
                    this.delegate.onComplete(13, "");
                }
                return;
            }
            showConfirmDialog();
        } else if (delegate != null) {
            delegate.onComplete(13, "");
        }
    }

    /**
     * Returns null outside game builds; otherwise asks ActivityPermissionHelper for the list.
     */
    public List<String> fetchPermissionList(Activity context) {
        List<String> permList = null;
        if (!BuildFlags.isGame) {
            return permList;
        }
        permList = ActivityPermissionHelper.getBanhaoByPrivacy(context);
        return permList;
    }

    /**
     * Reads the privacy text asset as UTF-8, choosing the app variant when HiddenYouxiBeian is
     * set, the same flag that clears BuildFlags.isGame in showPrivacy; returns null if the asset
     * cannot be opened or read.
     */
    public String getUserPrivacyContent() {
        try {
            InputStream inputStream;
            if (!ConstantLookup.getAdsBoolean("HiddenYouxiBeian", false)) {
                inputStream = getContext().getAssets().open("UserPrivacyContent.txt");
            } else {
                inputStream = getContext().getAssets().open("UserPrivacyContentApp.txt");
            }
            return readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same read path as getUserPrivacyContent for the quit text, returning null on an
     * I/O failure.
     */
    public String getUserPrivacyQuitContent() {
        try {
            InputStream inputStream;
            inputStream = getContext().getAssets().open("UserPrivacyQuitContent.txt");
            return readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same read path for the template asset, with null on failure.
     */
    public String getUserPrivacyTemplate() {
        try {
            InputStream inputStream;
            inputStream = getContext().getAssets().open("UserPrivacyTemplate.txt");
            return readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Adds a newline after every line read, so "a\nb" with no final newline comes back as
     * "a\nb\n", and an empty asset comes back as an empty string. Closing the reader in finally
     * also closes the stream, and a read error returns null.
     */
    private String readStream(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return null;
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return sb.toString();
    }
    @Override
    public void onDestroy() {
        LogUtil.log(logTag, "onDestroy ");
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    @Override
    public void reopenConfirmPage() {
        LogUtil.log(logTag, "reopenConfirmPage Step1 ");
        if (!BuildFlags.isGame) {
            return;
        }
        LogUtil.log(logTag, "reopenConfirmPage Step2 ");
        final PrivacyContentDialog privacyContentDialog = currentDialog;
        if (currentDialog == null || !(privacyContentDialog instanceof PrivacyCountdownDialog) ||
                currentDialog.isShowing() || delegate == null) {
            return;
        }
        LogUtil.log(logTag, "reopenConfirmPage Step3 ");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            currentDialog.show();
        } else {
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    // onDestroy may have cleared the dialog before this runs.
                    if (currentDialog != null) {
                        currentDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void resetPermissionFrequencyControlStartTime() {
        Long currentTimeLong = System.currentTimeMillis() / 1000;
        String currentTimeStr = Long.toString(currentTimeLong);
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), lastShowTimeKey, currentTimeStr);
        LogUtil.log(logTag, "resetPermissionFrequencyControlStartTime = " + currentTimeStr);
    }

    /**
     * DBTPrivacy preference file holding the agreement flag; set in showPrivacy and lazily by
     * readAgreeFlag, saveAgreeFlag and enablePermissionAlert.
     */
    SharedPreferences prefs;

    @Override
    public void showPrivacy(Context context, final PrivacyDelegate delegate) {
        BuildFlags.isGame = !ConstantLookup.getAdsBoolean("HiddenYouxiBeian", false);
        if (currentDialog != null && currentDialog.dialog != null && currentDialog.dialog.isShowing()) {
            LogUtil.log(logTag, "Already Presented Dialog. 【QUIT】 show new privacy dialog");
            return;
        }
        contextRef = new WeakReference<>(context);
        this.delegate = delegate;
        prefs = context.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        if (shouldShowPrivacyDialog()) {
            if (isPermissionUpgradeNeeded()) {
                boolean mixMode = isMixModeEnabled();
                // A permission change turns mix mode on persistently; without one, the stored mix
                // mode decides.
                boolean continueMix = permissionGranted;

                if (continueMix) {
                    setMixModeEnabled(true);
                } else {
                    continueMix = mixMode;
                }
                if (continueMix) {
                    // A true result means the callback has already scheduled the update dialog, so
                    // the standard dialog is skipped.
                    if (checkPrivacyUpdate(new ContentCallback() {
                        @Override public void onContent(int code, String value) {
                            showDialogDelayed(value, true);
                        }
                    }, null)) {
                        return;
                    }
                }
            }
            showDialogDelayed(null, false);
        } else {
            // 不需展示
            if (isPermissionUpgradeNeeded()) {
                // Eligible but suppressed by agreement or the window: a newer online version still
                // shows the update notice, with custom false so its permission rows are dropped.
                if (checkPrivacyUpdate(new ContentCallback() {
                    @Override public void onContent(int code, String value) {
                        showDialogDelayed(value, false);
                    }
                }, null)) {
                    return;
                }
            }
            // No dialog is shown, so the privacy check is marked done before reporting.
            PrivacyBaseHelper.onPrivacyChecked();
            if (isWithinPermissionFrequency()) {
                LogUtil.log(logTag, "Not Show Privacy Alert，But in PermissionFrequencyControl");
                if (delegate != null) {
                    delegate.onComplete(-1, "");
                }
                return;
            }
            if (delegate != null) {
                delegate.onComplete(11, "");
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a thread with a
     * Looper; the dialog opens after showDelayMillis.
     */
    void showDialogDelayed(final String customContent, final boolean custom) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                showPrivacyDialog(customContent, custom);
            }
        }, showDelayMillis);
    }
    /**
     * Returns the weighted length from calcByteLength, computing it once per distinct string and
     * serving repeats from lengthCache.
     */
    int getTextWindowsLenght(String content) {
        if (lengthCache != null && lengthCache.containsKey(content)) {
            Integer cachedLength = lengthCache.get(content);
            if (cachedLength != null) {
                return cachedLength;
            } else {
                return content.length();
            }
        } else if (lengthCache == null){
            lengthCache = new HashMap<>();
        }
        int length = calcByteLength(content);
        lengthCache.put(content, length);
        return length;
    }
    /**
     * Tests each UTF-16 unit against the regex range U+0391 to U+FFE5, counting a match as 2 and
     * anything else as 1. Example: "ab" plus one CJK ideograph gives 1 + 1 + 2 = 4.
     */
    int calcByteLength(String str) {
        int valueLength = 0;
        String chinese = "[\u0391-\uffe5]";
        for (int i = 0; i < str.length(); i++) {
            final String temp = str.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * In game builds, reads the under-age limit level by reflection from a static method on
     * com.common.game.GameActHelper. Any failure, such as the class being absent, leaves the level
     * at 0, and non-game builds always get 0.
     */
    int getUnderAgeLevel() {
        int underAgeLevel = 0;
        if (BuildFlags.isGame) {
            try {
                Class<?> clazz = Class.forName("com.common.game.GameActHelper");
                Method method = clazz.getMethod("getUnderAgeLimitLevelStatic");
                Object object = method.invoke(null);
                underAgeLevel = (int) object;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return underAgeLevel;
    }

    @Override
    public boolean isAgreePrivacy() {
        return readAgreeFlag();
    }

    /**
     * Builds and shows the consent dialog: PrivacyPermissionDialog when customContent is empty,
     * otherwise SimplePrivacyDialog with that HTML. Each call increments the persisted
     * dbt_privacy_dlg_count. The two handlers map dialog actions to the same steps and differ in
     * event type names and in what a confirm also persists.
     */
    void showPrivacyDialog(String customContent, boolean custom) {
        final int underAgeLevel = getUnderAgeLevel();
        int dbtPrivacyDlgCount =
                SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", 0);
        dbtPrivacyDlgCount = dbtPrivacyDlgCount + 1;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", dbtPrivacyDlgCount);

        List<PrivacyPermissionDialog.PermissionItem> items = buildPermissionItems((Activity) getContext());
        // An update notice reached without mix mode (custom false) gets no permission rows.
        if (!custom && !TextUtils.isEmpty(customContent)) {
            items = null;
        }
        PrivacyContentDialog dialog;
        if (TextUtils.isEmpty(customContent)) {
            dialog = new PrivacyPermissionDialog(getContext(), false, underAgeLevel, getPermissionNameList((Activity) getContext()), items, new BaseDialog.Callback2() {
                @Override public boolean onKey(int index, int action) {
                    Log.d("ClickActionType", "" + action);
                    // Quit path: logs the event and reports 0 without saving agreement.
                    if (action == PrivacyContentDialog.ACTION_SHOW_DIALOG) {
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("type", "quit");
                        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
                        if (delegate != null) {
                            delegate.onComplete(0, "");
                        }
                        return true;
                    } else if (action == 999) {
                        EligibleAgeHelper.showDefault((Activity) getContext());
                    } else if (action == PrivacyContentDialog.ACTION_CONFIRM) {
                        // Confirm order: persist agreement, dismiss, log, restart the show window,
                        // then report 1.
                        saveAgreeFlag();
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }
                        BaseActivityHelper.onNewEvent(agreeEventKey);
                        resetPermissionFrequencyControlStartTime();
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("type", "confirm");
                        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});

                        if (delegate != null) {
                            delegate.onComplete(1, "");
                        }
                        return false;
                    } else if (action == PrivacyContentDialog.ACTION_PRIVACY) {
                        PrivacyBaseHelper.openPrivacyPolicy((Activity) getContext());
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("type", "goPrivacy");
                        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
                    } else if (action == PrivacyContentDialog.ACTION_AGREEMENT) {
                        PrivacyBaseHelper.openUserAgreement((Activity) getContext());
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("type", "goLicense");
                        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
                    }
                    return false;
                }

                @Override public void onDismissed() {
                }
            });
        } else {
            dialog = new SimplePrivacyDialog(getContext(), false, underAgeLevel, customContent, getPermissionNameList((Activity) getContext()), items, new BaseDialog.Callback2() {
                @Override public boolean onKey(int index, int action) {
                    Log.d("ClickActionType", "" + action);
                    if (action == PrivacyContentDialog.ACTION_SHOW_DIALOG) {
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("type", "update_quit");
                        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
                        if (delegate != null) {
                            delegate.onComplete(0, "");
                        }
                        return true;
                    } else if (action == 999) {
                        EligibleAgeHelper.showDefault((Activity) getContext());
                    } else if (action == PrivacyContentDialog.ACTION_CONFIRM) {
                        saveAgreeFlag();
                        // An update confirm also ends mix mode and saves the confirmed version, so
                        // this notice does not reappear; the delegate hears 1 before the events
                        // are logged.
                        setMixModeEnabled(false);

                        prepareUpdateState();
                        if (delegate != null) {
                            delegate.onComplete(1, "");
                        }

                        BaseActivityHelper.onNewEvent(agreeEventKey);
                        resetPermissionFrequencyControlStartTime();
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("type", "update_confirm");
                        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
                        return true;
                    } else if (action == PrivacyContentDialog.ACTION_PRIVACY) {
                        PrivacyBaseHelper.openPrivacyPolicy((Activity) getContext());
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("type", "update_goPrivacy");
                        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
                    } else if (action == PrivacyContentDialog.ACTION_AGREEMENT) {
                        PrivacyBaseHelper.openUserAgreement((Activity) getContext());
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("type", "update_goLicense");
                        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
                    }
                    return false;
                }

                @Override public void onDismissed() {
                }
            });
        }
        // currentDialog is stored and dialogShown set after showing; dialogShown makes later
        // enterConfirmPage calls skip the countdown.
        dialog.showIfNotShowing();
        currentDialog = dialog;
        dialogShown = true;
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("type", TextUtils.isEmpty(customContent) ? "show" : "update_show");
        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
    }

    /**
     * Shows the countdown dialog used by enterConfirmPage. A confirm reports 12 once and then sets
     * delegate to null, which also stops reopenConfirmPage; action 999 opens the eligible-age
     * screen.
     */
    void showConfirmDialog() {
        final int underAgeLevel = getUnderAgeLevel();
        PrivacyCountdownDialog dialog = new PrivacyCountdownDialog(getContext(), underAgeLevel, getPermissionNameList((Activity) getContext()), new BaseDialog.Callback2() {
            @Override public boolean onKey(int index, int action) {
                if (action == PrivacyContentDialog.ACTION_CONFIRM) {
                    if (delegate != null) {
                        delegate.onComplete(12, "");
                        delegate = null;
                    }
                    Map<String, Object> logMap = new HashMap<>();
                    logMap.put("type", "start_confirm");
                    BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
                    return true;
                } else if (action == 999) {
                    // Eligible age
                    EligibleAgeHelper.showDefault((Activity) getContext());
                }
                return false;
            }

            @Override public void onDismissed() {

            }
        });
        dialog.showIfNotShowing();
        // Replaces currentDialog so that close, reopen and onDestroy act on this dialog.
        currentDialog = dialog;
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("type", "start_show");
        BaseActivityHelper.onNewEvent(dialogEventKey, logMap, new int[]{1});
    }
}
