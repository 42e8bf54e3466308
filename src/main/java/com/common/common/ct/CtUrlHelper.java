package com.common.common.ct;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * Resource ids looked up by type and name in the app's package.
 */
public class CtUrlHelper {

    /** The id of resource {@code type/name}, -1 when there is none. */
    public static int getIdByName(String type, String name) {
        Context context = UserAppHelper.curApp();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
