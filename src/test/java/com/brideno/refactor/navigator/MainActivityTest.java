package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSetsTheHubFromThePropertiesFile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity, LVATabUtilities.mainActivity);
        assertSame(activity.getApplicationContext(), LVATabUtilities.context);
        assertEquals("JSJClasses", LVATabUtilities.getAppProperty("AppId", ""));
        assertEquals("none", LVATabUtilities.getAppProperty("NoSuchKey", "none"));
        assertNotNull(activity.findViewById(R.id.full_screen_container));
    }
}
