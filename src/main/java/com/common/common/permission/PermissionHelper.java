/*
 * Runs one permission request for an activity and callback, then records its outcome.
 * requestPermissions filters the callback's permissions, drops CAMERA on camera-restricted devices
 * and requests the rest. With nothing left to ask, it reports granted at once. The activity must
 * forward onRequestPermissionsResult here. Results with other request codes are ignored; for
 * matching ones, each permission's dialog count and re-ask flag go to shared preferences, an agree
 * event is sent for each grant, and exactly one callback method runs.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.DeviceChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionHelper {
    private Activity activity;
    private PermissionCallback callback;
    public final static String TAG = "COM-PermissionHelper";

    /**
     * Shared-preference keys are these prefixes plus the permission name.
     */
    public static String canResetPrefix = "canReset_";
    public static String showNumPrefix = "showNum_";

    public PermissionHelper(@NonNull Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        log("初始化完成");
    }

    public static void log(String logInfo){
        UserAppHelper.LogD(TAG, logInfo);
    }

    public static void saveRequestCount(String permission, int count){
        log("记录权限弹框次数  权限：" + permission + " 次数：" + count);
        UserAppHelper.setSharePrefParamIntValue(showNumPrefix + permission, count);
    }

    /**
     * 记录申请权限的结果
     */
    private void recordRequest(String permission, int result){
        int requestCount = getRequestCount(permission);
        // Read after the result arrives, so it reflects the user's latest choice: true after a
        // plain deny, false after "don't ask again" or a grant.
        boolean canRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (requestCount == 0) {
            log("第一次申请 一定是弹出了权限弹框");
            requestCount++;
            //第一次申请权限，肯定是弹出了对话框
            saveRequestCount(permission, requestCount);
            if (canRequest) {
                log("能否再次申请： " + canRequest);
                UserAppHelper.setSharePrefParamBooleanValue(canResetPrefix +permission,true);
            }
        }else {
            //获取上次请求，是否可以再次申请
            boolean oneCanReset = UserAppHelper.getSharePrefParamBooleanValue(canResetPrefix + permission,  false);
            log("上次记录的能再次申请： " + oneCanReset);
            if (oneCanReset) {
                requestCount++;
                saveRequestCount(permission, requestCount);
            }
            //记录此次申请后能否再次申请：点击了不再提示时canRequest为false；点击了拒绝按钮时canRequest为true
            log("记录此次申请后能否再次申请："+ canRequest);
            UserAppHelper.setSharePrefParamBooleanValue(canResetPrefix + permission, canRequest);
        }

        // Only grants send an event, and its count already includes this result.
        if (result == PackageManager.PERMISSION_GRANTED){
            log("触发了app_permission_agree 权限：" + permission + " dialog次数：" + requestCount);

            HashMap<String, Object> agreeParams = new HashMap<>();
            agreeParams.put("name", permission);
            agreeParams.put("count", requestCount);

            BaseActivityHelper.onNewEvent("app_permission_agree", agreeParams);
        }
    }

    public static int getRequestCount(String permission){
        return UserAppHelper.getSharePrefParamIntValue(showNumPrefix + permission, 0);
    }

    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults){
        log("申请权限回调回来");
        // Returning false lets the caller pass foreign request codes on to other handlers.
        if (requestCode != callback.getRequestCode()) return false;

        boolean isGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
            }
            // Every permission is recorded, even after a denial. If grantResults is empty,
            // the request was interrupted, so isGranted is false and onPermissionsDenied fires.
            recordRequest(permissions[i], grantResults[i]);
        }

        if (isGranted) callback.onPermissionsGranted();
        else {
            callback.onPermissionsDenied();
        }
        return true;
    }

    public void requestPermissions() {
        // A null or empty filter result is treated as nothing to request.
        String[] permissions = PermissionRequester.filter(activity,callback.getPermissions());
        if (DeviceChecker.isCameraRestricted() && permissions != null) {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
            // remove on it would throw.
            List<String> item = Arrays.asList(permissions);
            List<String> list = new ArrayList<>(item);
            if (list.contains(Manifest.permission.CAMERA)) {
                list.remove(Manifest.permission.CAMERA);
                permissions = list.toArray(new String[list.size()]);
            }
        }
        if (permissions != null && permissions.length > 0) {
            PermissionRequester.request(activity, permissions, callback.getRequestCode());
        }else {
            // Reports granted synchronously, and recordRequest does not run in this case.
            callback.onPermissionsGranted();
        }
    }
}
