/*
 * Permission dialog that takes its subtitle from the caller instead of a string resource, and
 * collapses the permission area entirely when no permissions are given.
 */
package com.common.privacyv2.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;

import java.util.List;

public class SimplePrivacyDialog extends PrivacyPermissionDialog {

    public SimplePrivacyDialog(Context context, boolean minor, int age, String subtitle, List<String> textLines, List<PermissionItem> permissionList, Callback2 listener) {
        super(context, minor, age, textLines, permissionList, listener);
        // GONE instead of the INVISIBLE set by addPermissionViews, so the empty area takes no
        // space.
        if (permissionList == null || permissionList.size() == 0) {
            // 权限列表为空时隐藏整个权限区域
            permissionContainer.setVisibility(View.GONE);
        }
        // Replaces the subtitle that inflateLayout set from resources, with the same link
        // handling.
        subtitleView.setText(toLinkedText(subtitle));
        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
    }
}
