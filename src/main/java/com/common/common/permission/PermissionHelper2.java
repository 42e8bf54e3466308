/*
 * Requests a list of dangerous permissions one system dialog at a time and hands the granted ones
 * to a PermissionHolder. start() takes the holder's permissions, filters them, and drops any
 * already prompted for that the framework will not prompt for again. It then merges storage and
 * location pairs into one request each and asks for the first. The host activity must forward
 * onRequestPermissionsResult here. Each result records grants, bumps a per-permission dialog
 * counter and launches the next request, until deniedPermissions is used up and the holder
 * receives the granted array.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.statistic.EventStatistic;
import com.common.common.utils.LogUtil;
import com.common.common.utils.DeviceChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// 申请危险权限
public class PermissionHelper2 {

    /**
     * Prefix of the SharedPreferencesUtil key holding each permission's dialog count, e.g.
     * "showNum_android.permission.CAMERA".
     */
    public static String showNumPrefix = "showNum_";

    /**
     * Shared by every request, so results carrying any other code are ignored.
     */
    private static final int REQUEST_CODE = 2433;
    public static final String TAG = "COM-" + "CommonPermissionHelper";
    /**
     * Added to on every callback and passed to the holder once the sequence ends.
     */
    private final List<String> grantedPermissions = new ArrayList<>();
    private final Activity activity;
    private final PermissionHolder callback;
    private String currentPermission;

    /**
     * Set in start() before pairs are merged, so requestPermission can still ask for both halves
     * of a pair.
     */
    private boolean hasWriteStorage;
    private boolean hasReadStorage;
    private boolean hasFineLocation;
    private boolean hasCoarseLocation;

    /**
     * Position in deniedPermissions of the request whose result is awaited.
     */
    private int requestIndex = 0;
    private final ArrayList<String> deniedPermissions = new ArrayList<>();

    public PermissionHelper2(@NonNull Activity activity, PermissionHolder callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Bumps the stored dialog count for every result, granted or denied, and tracks
     * app_permission_agree with the new count only on a grant. Example: stored count 1 and a grant
     * store 2 and report count 2.
     */
    private void reportPermissionAgreed(String s, int i) {
        int dialogCount = getDialogCount(s);
        int number = dialogCount + 1;
        saveDialogCount(s, number);
        if (i == PackageManager.PERMISSION_GRANTED) {
            // 触发权限同意
            log("触发了app_permission_agree 权限：" + s + " dialog次数：" + number);
            HashMap<String, Object> param = new HashMap<>();
            param.put("name", s);
            param.put("count", number);
            EventStatistic.trackEventMap("app_permission_agree", param);
        }
    }

    /**
     * Advances the index first, then either launches the next request (returning true) or, at the
     * end of the queue, only records (returning false). Example with three queued: the first two
     * callbacks return true and the third, with index 3, returns false.
     */
    private boolean handleRequestResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        log("开始 doRequestPermis：" + requestIndex + "<deniedPermissions.size>" + deniedPermissions.size());
        requestIndex++;
        if (requestIndex < deniedPermissions.size()) {
            log("开始申请：" + deniedPermissions.get(requestIndex));
            requestPermission(deniedPermissions.get(requestIndex));
            for (int i = 0; i < grantResults.length; i++) {
                int res = grantResults[i];
                if (res == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                }
                reportPermissionAgreed(permissions[i], res);
            }
            return true;
        } else if (requestIndex == deniedPermissions.size()) {
            for (int i = 0; i < grantResults.length; i++) {
                int res = grantResults[i];
                if (res == PackageManager.PERMISSION_GRANTED) {

                    grantedPermissions.add(permissions[i]);
                }
                reportPermissionAgreed(permissions[i], res);
            }
        }
        return false;
    }

    private int getDialogCount(String s) {
        return SharedPreferencesUtil.getInstance().getInt(showNumPrefix + s, 0);
    }

    private void saveDialogCount(String s, int number) {
        log("记录权限弹框次数  权限：" + s + " 次数：" + number);
        SharedPreferencesUtil.getInstance().setInt(showNumPrefix + s, number);
    }

    private void log(String s) {
        LogUtil.log(TAG, s);
    }

    /**
     * Storage and location entries are matched by substring and expand from the flags. After
     * start() leaves only READ queued for a full storage pair, that entry requests READ and WRITE
     * together.
     */
    private void requestPermission(String s) {
        this.currentPermission = s;
        if (s.contains("_EXTERNAL_STORAGE")) {
            String[] permissionsToRequest;
            if (hasWriteStorage && hasReadStorage) {
                permissionsToRequest = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else if (hasWriteStorage) {
                permissionsToRequest = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                permissionsToRequest = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            PermissionRequester.request(activity, permissionsToRequest, REQUEST_CODE);
        } else if (s.contains("_LOCATION")) {
            String[] permissionsToRequest;
            if (hasCoarseLocation && hasFineLocation) {
                permissionsToRequest = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            } else if (hasCoarseLocation) {
                permissionsToRequest = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            } else {
                permissionsToRequest = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            }
            PermissionRequester.request(activity, permissionsToRequest, REQUEST_CODE);
        } else {
            PermissionRequester.request(activity, new String[]{s}, REQUEST_CODE);
        }
    }

    private String[] getGrantedPermissions() {
        return grantedPermissions.toArray(new String[0]);
    }

    /**
     * True only when the sequence has finished and the holder got its grants; false for other
     * request codes or while requests remain.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        log("申请权限回调回来1");
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (handleRequestResult(permissions, grantResults)) {
            log("申请权限回调回来2");
            return false;
        }
        log("申请权限回调回来3");
        callback.setPermissions(getGrantedPermissions());
        return true;
    }

    public String getCurrentPermission() {
        // Null or empty both give "".
        return currentPermission == null || TextUtils.isEmpty(currentPermission) ? "" : currentPermission;
    }

    /**
     * Returns null when the filter does. A permission with a non-zero dialog count is dropped when
     * the framework gives no rationale for it, which after a prior dialog means it will not prompt
     * again; never-shown permissions always stay.
     */
    public String[] getPermissionsToRequest() {
        String[] permissions = PermissionRequester.filter(activity, callback.getPermissions());
        if (permissions == null) {
            return null;
        }
        ArrayList<String> allList = new ArrayList<>(Arrays.asList(permissions));
        ArrayList<String> removeList = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            String item = allList.get(i);
            boolean canRepeatLast = ActivityCompat.shouldShowRequestPermissionRationale(activity, item);
            int c = getDialogCount(item);
            log("canRepeatLast.." + ".>" + item + "<.." + ">" + canRepeatLast + "<" + ">" + c);
            if (c != 0) {
                if (!canRepeatLast) {
                    removeList.add(item);
                }
            }
        }
        // Removal happens after the loop so the index-based iteration is not disturbed.
        allList.removeAll(removeList);
        String[] left = allList.toArray(new String[0]);
        log("left.." + "size..." + ">" + left.length);
        return left;
    }

    /**
     * Resets the index and current permission; a null or empty list calls the holder at once
     * without any dialog.
     */
    public void start() {
        requestIndex = 0;
        currentPermission = "";
        String[] permissionsToRequest = getPermissionsToRequest();
        if (permissionsToRequest == null || permissionsToRequest.length == 0) {
            callback.setPermissions(getGrantedPermissions());
            return;
        }
        deniedPermissions.clear();
        deniedPermissions.addAll(Arrays.asList(permissionsToRequest));
        // CAMERA is left out entirely when DeviceChecker reports the camera as restricted.
        if (DeviceChecker.isCameraRestricted()) {
            deniedPermissions.remove(Manifest.permission.CAMERA);
        }
        hasWriteStorage = deniedPermissions.contains(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasReadStorage = deniedPermissions.contains(
                Manifest.permission.READ_EXTERNAL_STORAGE);
        hasFineLocation = deniedPermissions.contains(
                Manifest.permission.ACCESS_FINE_LOCATION);
        hasCoarseLocation = deniedPermissions.contains(
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Example: {READ, WRITE, CAMERA} becomes {READ, CAMERA}, giving two dialogs, the first of
        // which covers both storage permissions.
        if (hasWriteStorage && hasReadStorage) {
            deniedPermissions.remove(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (hasFineLocation && hasCoarseLocation) {
            deniedPermissions.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // The queue can be empty here when CAMERA was its only entry, so the holder is called
        // directly.
        if (deniedPermissions.size() > 0) {
            requestPermission(deniedPermissions.get(0));
        } else {
            callback.setPermissions(getGrantedPermissions());
        }
    }
}
