/*
 * A string preference stored under "StorageFirebaseMessageToken", using the base class's string
 * read and write.
 */
package com.common.newstatistic.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class FirebaseMessageToken extends PreferenceValue<String> {
    public FirebaseMessageToken(Future<SharedPreferences> future) {
        super(future, "StorageFirebaseMessageToken");
    }
}
