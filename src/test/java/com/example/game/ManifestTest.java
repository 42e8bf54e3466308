package com.example.game;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void manifestApplicationStartsWithItsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.example.game", app.getPackageName());
        assertEquals(com.common.common.UserApp.class, app.getClass());
        assertEquals(app.getString(R.string.app_name), app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString());
    }
}
