/*
 * Drives PermissionHelper2 and PermissionCheckHelper on a Robolectric activity, reading each
 * request the activity made and feeding results back by hand. The first test asks READ_PHONE_STATE
 * alone, then the storage pair in one dialog. The granted permissions reach the holder only when
 * the round ends. The second test has the game's check ask for storage and call onFinish once the
 * result is passed on, or at once when nothing is missing.
 */
package com.common.common.permission;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Permission rounds: one dialog at a time, results back to the activity that asked. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelper2Test {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void roundReportsGrantedAndDeniedApart() {
        final String[][] granted = new String[1][];
        // The holder supplies the list to ask for and receives the granted ones through
        // setPermissions.
        PermissionHelper2 helper = new PermissionHelper2(activity, new PermissionHolder() {
            public String[] getPermissions() {
                return new String[]{READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
            }
            public void setPermissions(String[] permissions) {
                granted[0] = permissions;
            }
            public String[] getRequestedPermissions() {
                return getPermissions();
            }
        });
        helper.start();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // Requests go out under code 2433.
        assertEquals(2433, first.requestCode);
        assertArrayEquals(new String[]{READ_PHONE_STATE}, first.requestedPermissions);
        // false: the round goes on, so the holder has nothing yet.
        assertFalse(helper.onRequestPermissionsResult(2433, first.requestedPermissions, new int[]{PERMISSION_GRANTED}));
        assertNull(granted[0]);

        // the storage pair in one dialog
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, second.requestedPermissions);
        // A result under another request code, 100, is not taken as this round's answer.
        assertFalse(helper.onRequestPermissionsResult(100, second.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED}));
        // Under 2433 with both storage permissions denied, the round ends and the holder gets only
        // READ_PHONE_STATE.
        assertTrue(helper.onRequestPermissionsResult(2433, second.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED}));
        assertArrayEquals(new String[]{READ_PHONE_STATE}, granted[0]);
    }

    @Test
    public void gamePermissionTaskFinishesAfterTheActivityPassesTheResultOn() {
        final boolean[] finished = {false};
        PermissionCheckHelper.checkPermissions(activity, new OnFinishListener() {
            public void onFinish() {
                finished[0] = true;
            }
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertFalse(finished[0]);
        // Passing on the result under 2433 returns true and calls onFinish.
        assertTrue(PermissionCheckHelper.onRequestPermissionsResult(2433, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED}));
        assertTrue(finished[0]);

        // all granted now: nothing to ask, finishes at once
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Reset, so the next assert shows this second call alone.
        finished[0] = false;
        PermissionCheckHelper.checkPermissions(activity, new OnFinishListener() {
            public void onFinish() {
                finished[0] = true;
            }
        });
        // No request and no result were needed: onFinish ran inside checkPermissions.
        assertTrue(finished[0]);
    }
}
