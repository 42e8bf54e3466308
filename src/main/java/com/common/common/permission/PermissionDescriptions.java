/*
 * Builds a Chinese privacy-disclosure paragraph, with <strong> tags, from the permission set held
 * by ReplaceManagerTemplate, and also exposes that set as an array. Each known permission raises
 * one category flag. Sections are then appended in a fixed order whatever the set's order, and
 * game or app wording is chosen by the same HiddenYouxiBeian flag that PermissionConfigTool uses.
 */
package com.common.common.permission;

import android.Manifest;

import com.common.common.ConstantLookup;

import java.util.Set;

public class PermissionDescriptions {
    public static String buildPermissionDescription() {
        // A null set skips everything and yields an empty string.
        Set<String> permissions = ReplaceManagerTemplate.getInstance().getPermissions();
        String description = "";
        if (permissions != null) {
            boolean hasStorage = false;
            boolean hasSms = false;
            boolean hasContacts = false;
            boolean hasPhoneState = false;
            boolean hasCalendar = false;
            boolean hasCamera = false;
            boolean hasLocation = false;
            // The else-if chain lets each permission raise at most one flag, and permissions
            // outside these categories are ignored.
            for (String permission : permissions) {
                if
                        (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    hasPhoneState = true;
                } else if
                        (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) ||
                        Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    hasStorage = true;
                } else if
                        (Manifest.permission.READ_CONTACTS.equals(permission) ||
                        Manifest.permission.WRITE_CONTACTS.equals(permission) ||
                        Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                    hasContacts = true;
                } else if
                        (Manifest.permission.READ_CALENDAR.equals(permission) ||
                        Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                    hasCalendar = true;
                } else if
                        (Manifest.permission.SEND_SMS.equals(permission) ||
                        Manifest.permission.RECEIVE_SMS.equals(permission) ||
                        Manifest.permission.READ_SMS.equals(permission)) {
                    hasSms = true;
                } else if
                        (Manifest.permission.CAMERA.equals(permission)) {
                    hasCamera = true;
                } else if (
                        Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) ||
                        Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) ||
                        Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                    hasLocation = true;
                }
            }

            // 判断是否运行在游戏环境中
            boolean isGame = !ConstantLookup.getAdsBoolean("HiddenYouxiBeian", false);

            // Section order is fixed as phone, storage, contacts, calendar, SMS, camera, location.
            // Example: {CAMERA, READ_SMS} yields the SMS text, then the camera text.
            if (hasPhoneState) {
                description = description + "<strong>设备信息：</strong>确定设备信息，保证您账号登录的安全性。";
            }
            if (hasStorage) {
                if (isGame) {
                    description = description + "<strong>读写外置存储器：</strong>以便保存玩家当前的游戏数据并存储。";
                } else {
                    description = description + "<strong>读写外置存储器：</strong>以便保存用户当前的应用数据并存储。";
                }
            }
            if (hasContacts) {
                if (isGame) {
                    description = description + "<strong>通讯录信息：</strong>确保您游戏内支付以及账号的安全。";
                } else {
                    description = description + "<strong>通讯录信息：</strong>确保您应用内支付以及账号的安全。";
                }
            }
            if (hasCalendar) {
                if (isGame) {
                    description = description + "<strong>日历信息：</strong>保证您当前游戏数据以及游戏活动送达。";
                } else {
                    description = description + "<strong>日历信息：</strong>保证您当前应用数据以及应用活动送达。";
                }
            }
            if (hasSms) {
                description = description + "<strong>短讯：</strong>发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。";
            }
            if (hasCamera) {
                if (isGame) {
                    description = description + "<strong>获取相机权限：</strong>方便玩家进行反馈和具有更好的体验感。";
                } else {
                    description = description + "<strong>获取相机权限：</strong>方便用户进行反馈和具有更好的体验感。";
                }
            }
            if (hasLocation) {
                description = description + "我们还需要获取您的<strong>位置信息</strong>，以便向您提供更有用的相关的内容。";
            }
            // The numbered lead-in and the closing warning are added only when at least one
            // section was written, so the result is either empty or a complete paragraph.
            if (description.length() > 0) {
                description = "3.\t基于您的授权，我们会申请以下权限：" + description;
                description = description + "如不同意授权，以上服务有可能无法正常使用。";
            }
        }

        return description;
    }

    /**
     * Element order follows the set's iteration order; toArray fills the pre-sized array in place.
     */
    public static String[] getPermissionArray() {
        Set<String> permissions = ReplaceManagerTemplate.getInstance().getPermissions();
        String[] permissionsArray = new String[permissions.size()];
        permissions.toArray(permissionsArray);
        return permissionsArray;
    }
}
