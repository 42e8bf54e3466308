package com.common.route.statistic.firebase;

import app.router.api.AccountLoginBase;

/**
 * Present when the Firebase SDK is in the app; OneSignalHelper only checks that it is registered.
 */
public interface FirebaseProvider extends AccountLoginBase {
}
