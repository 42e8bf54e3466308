/*
 * Builds Chinese HTML-tagged text that explains the dangerous permissions the app asks for, and
 * keeps the declared permission set in shared preferences to spot newly added ones.
 * getPermissionDescription sorts a permission list into seven categories and appends one sentence
 * per category present; getPrefixedDescription and getNumberedDescription wrap that text in a
 * header and footer. refreshIfChanged compares the stored "="-joined list with
 * ReplaceManagerTemplate's current set. When new sensitive permissions appear that
 * PermissionRequester.filter still returns, it re-enables the privacy permission alert and empties
 * its frequency control.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.common.common.UserAppHelper;
import com.common.common.ConstantLookup;
import com.common.common.privacy.PrivacyHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionDescriptionHelper {
    /**
     * Used both to join the stored list and to split it; String.split reads it as a regex, where
     * "=" has no special meaning.
     */
    private static String SEPARATOR = "=";
    private static String LATEST_PERMISSION_KEY = "Latest_Permission_Key";

    /**
     * Joins the names in array order, e.g. {A, B, C} becomes "A=B=C", and stores the result under
     * LATEST_PERMISSION_KEY; an empty array stores "" and null stores nothing. Each element is
     * cast to String, so a non-String element throws ClassCastException.
     */
    private static void saveLatestPermissions(Object[] latestPermissions) {
        if (latestPermissions != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < latestPermissions.length; ++i) {
                String key = (String) latestPermissions[i];
                if (i == 0)
                    sb.append(key);
                else {
                    sb.append(SEPARATOR);
                    sb.append(key);
                }
            }

            UserAppHelper.setSharePrefParamValue(LATEST_PERMISSION_KEY, sb.toString());
        }
    }

    /**
     * Returns the hasNewPermissions result unchanged; the two PrivacyHelper calls happen only when
     * it is true.
     */
    public static boolean refreshIfChanged(Activity activity) {
        boolean hasChange = hasNewPermissions(activity);
        if (hasChange) {
            PrivacyHelper.enablePermissionAlert();
            PrivacyHelper.emptyPermissionFrequencyControl();
        }
        return hasChange;
    }

    public static String getPermissionDescription(Activity activity) {
        String permissions[];
        // On API 23 and above only the permissions the filter returns are described; below that
        // the whole array is described, since those versions grant permissions at install.
        if (Build.VERSION.SDK_INT >= 23) {
            permissions = getRequiredPermissions(activity);
        } else {
            permissions = PermissionDescriptions.getPermissionArray();
        }

        String description = "";

        // A null list, which the filter can return, yields the empty description.
        if (permissions != null) {

            boolean needPhone = false, needStorage = false, needContacts = false, needCalendar = false, needSMS = false, needCamera = false, needLocation = false;

            int size = permissions.length;
            // Each permission sets at most one flag, and read/write pairs share a flag, so each
            // category is described once however many of its permissions appear.
            for (int i = 0; i < size; i++) {
                String permission = permissions[i];
                if (Manifest.permission.READ_PHONE_STATE.equals(permission))
                    needPhone = true;
                else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                        || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
                    needStorage = true;
                else if (Manifest.permission.READ_CONTACTS.equals(permission)
                        || Manifest.permission.WRITE_CONTACTS.equals(permission))
                    needContacts = true;
                else if (Manifest.permission.READ_CALENDAR.equals(permission)
                        || Manifest.permission.WRITE_CALENDAR.equals(permission))
                    needCalendar = true;
                else if (Manifest.permission.SEND_SMS.equals(permission)
                        || Manifest.permission.RECEIVE_SMS.equals(permission)
                        || Manifest.permission.READ_SMS.equals(permission))
                    needSMS = true;
                else if (Manifest.permission.CAMERA.equals(permission))
                    needCamera = true;
                else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                        || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))
                    needLocation = true;
            }
            // True unless the HiddenYouxiBeian ads flag is set; it chooses between game-worded and
            // app-worded sentences for storage, contacts, calendar and camera.
            boolean isGame = !ConstantLookup.getAdsBoolean("HiddenYouxiBeian", false);
            // Sentences are appended in this fixed category order, whatever order the array has.
            if (needPhone) {
                description += "<strong>设备信息：</strong>确定设备信息，保证您账号登录的安全性。";
            }

            if (needStorage) {
                if(isGame)description += "<strong>读写外置存储器：</strong>以便保存玩家当前的游戏数据并存储。";
                else description += "<strong>读写外置存储器：</strong>以便保存用户当前的应用数据并存储。";
            }

            if (needContacts) {
                if(isGame)description += "<strong>通讯录信息：</strong>确保您游戏内支付以及账号的安全。";
                else description += "<strong>通讯录信息：</strong>确保您应用内支付以及账号的安全。";
            }

            if (needCalendar) {
                if(isGame)description += "<strong>日历信息：</strong>保证您当前游戏数据以及游戏活动送达。";
                else description += "<strong>日历信息：</strong>保证您当前应用数据以及应用活动送达。";
            }

            if (needSMS) {
                description += "<strong>短讯：</strong>发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。";
            }

            if (needCamera) {
                if(isGame)description += "<strong>获取相机权限：</strong>方便玩家进行反馈和具有更好的体验感。";
                else description += "<strong>获取相机权限：</strong>方便用户进行反馈和具有更好的体验感。";
            }

            if (needLocation) {
                description += "我们还需要获取您的<strong>位置信息</strong>，以便向您提供更有用的相关的内容。";
            }

        }

        // Empty when no category matched; the prefixed and numbered variants rely on this to skip
        // their header.
        return description;
    }

    /**
     * Example: stored "A=B" and current set {A, B, C}. C is new, so the store becomes the current
     * set, and true results only if C is in a sensitive category and the filter returns non-null
     * for it. Permissions removed from the current set never count as a change.
     */
    private static boolean hasNewPermissions(Activity activity) {
        boolean retVal = false;

        String permissionNames = UserAppHelper.getSharePrefParamValue(LATEST_PERMISSION_KEY,
                null);
        // Nothing stored yet: the current set is saved and false is returned, so the first run
        // never reports a change.
        if (permissionNames != null) {
            Set<String> latestPermissions = new HashSet<>();
            List<String> permissionList = Arrays.asList(permissionNames.split(SEPARATOR));

            Set<String> permissionSet = ReplaceManagerTemplate.getInstance().getPermissions();
            for (String s : permissionSet) {
                if (!permissionList.contains(s))
                    latestPermissions.add(s);
            }
            if (latestPermissions.size() > 0) {
                String[] pA = latestPermissions.toArray(new String[latestPermissions.size()]);

                StringBuilder sb1 = new StringBuilder();
                sb1.append(permissionNames);

                // The store is rewritten before the sensitivity check, so the same new permissions
                // are not reported again on a later call, even when this call returns false.
                saveLatestPermissions(permissionSet.toArray());

                if (hasSensitivePermission(pA))
                    if (PermissionRequester.filter(activity, pA) != null)
                        retVal = true;
            }
        } else {
            // 第一次安装更新的话
            saveLatestPermissions(ReplaceManagerTemplate.getInstance().getPermissions().toArray());
        }
        return retVal;

    }

    /**
     * Adds a header saying the following permissions will be requested and a footer warning that
     * services may fail without them; an empty description stays empty.
     */
    public static String getPrefixedDescription(Activity activity) {
        String tipStr = getPermissionDescription(activity);
        if (tipStr.length() > 0) {
            tipStr = "基于您的授权，我们会申请以下权限：" + tipStr;
            tipStr += "如不同意授权，以上服务有可能无法正常使用。";
        }
        return tipStr;
    }

    /**
     * May return null, which getPermissionDescription treats as having nothing to describe.
     */
    public static String[] getRequiredPermissions(Activity activity) {
        String[] requiredPermissions = PermissionDescriptions.getPermissionArray();
        return PermissionRequester.filter(activity, requiredPermissions);
    }

    /**
     * True when any entry falls in one of the seven described categories; permissions outside
     * them, or a null array, give false.
     */
    private static Boolean hasSensitivePermission(String[] permissions) {
        if ((permissions != null)) {
            boolean needPhone = false, needStorage = false, needContacts = false, needCalendar = false, needSMS = false, needCamera = false, needLocation = false;

            for (String permission : permissions) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permission))
                    needPhone = true;
                else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                        || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
                    needStorage = true;
                else if (Manifest.permission.READ_CONTACTS.equals(permission)
                        || Manifest.permission.WRITE_CONTACTS.equals(permission))
                    needContacts = true;
                else if (Manifest.permission.READ_CALENDAR.equals(permission)
                        || Manifest.permission.WRITE_CALENDAR.equals(permission))
                    needCalendar = true;
                else if (Manifest.permission.SEND_SMS.equals(permission)
                        || Manifest.permission.RECEIVE_SMS.equals(permission)
                        || Manifest.permission.READ_SMS.equals(permission))
                    needSMS = true;
                else if (Manifest.permission.CAMERA.equals(permission))
                    needCamera = true;
                else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                        || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))
                    needLocation = true;
            }
            // The result is a boxed Boolean that is unboxed at the caller's if.
            return (needPhone || needContacts || needCalendar || needSMS || needCamera || needLocation || needStorage);
        } else
            return Boolean.FALSE;
    }

    /**
     * Same wrapping as getPrefixedDescription, except that the header starts with "3." and a tab.
     */
    public static String getNumberedDescription(Activity activity) {
        String tipStr = getPermissionDescription(activity);
        if (tipStr.length() > 0) {
            tipStr = "3.\t基于您的授权，我们会申请以下权限：" + tipStr;
            tipStr += "如不同意授权，以上服务有可能无法正常使用。";
        }
        return tipStr;
    }

}
