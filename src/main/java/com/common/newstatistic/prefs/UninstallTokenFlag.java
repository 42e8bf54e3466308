/*
 * A Boolean preference under "StorageUninstallTokenFlag", with no overrides of the base class's
 * string-based read and write.
 */
package com.common.newstatistic.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class UninstallTokenFlag extends PreferenceValue<Boolean> {
    public UninstallTokenFlag(Future<SharedPreferences> future) {
        super(future, "StorageUninstallTokenFlag");
    }
}
