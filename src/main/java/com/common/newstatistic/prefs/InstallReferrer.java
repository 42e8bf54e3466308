/*
 * A string preference stored under "StorageInstallReferreString", relying on the base class's
 * string read and write.
 */
package com.common.newstatistic.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class InstallReferrer extends PreferenceValue<String> {
    public InstallReferrer(Future<SharedPreferences> future) {
        super(future, "StorageInstallReferreString");
    }
}
