package com.common.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks ForceUpdateHelper on a bare Robolectric activity with nothing registered to offer an
 * update: the callback runs before checkForceUpdate returns, and no force-update dialog counts as
 * showing.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateHelperTest {

    /** Nothing registers a ForceUpdateProvider: the check answers "no update" (0) at once. */
    @Test
    public void withoutProviderTheCheckEndsWithNoUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // -1 means no callback yet; the one-slot array lets the lambda write the state.
        final int[] state = {-1};
        ForceUpdateHelper.checkForceUpdate(activity, s -> state[0] = s);
        assertEquals(0, state[0]);
        assertFalse(ForceUpdateHelper.isForceUpdateShowing());
    }
}
