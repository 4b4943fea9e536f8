/*
 * Checks two things at startup. First, the application object is MyApplication and MainActivity
 * shows the tabs Latest, Popular and Random with its submenu banner loading. Second, the APP
 * tracker exists without any call from the test and is returned as the same object on a repeat
 * request. A further initialize call is refused.
 */
package com.symeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.design.widget.TabLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdView;
import com.symeza.android.activity.MainActivity;
import com.symeza.android.analytics.AnalyticsTrackers;
import com.symeza.android.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestSupport {
    @Test
    public void appStartsWithTheThreeTabs() {
        // Robolectric creates the application before the test body runs, so its class shows which
        // application the app declares.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Latest", tabs.getTabAt(0).getText());
        assertEquals("Popular", tabs.getTabAt(1).getText());
        assertEquals("Random", tabs.getTabAt(2).getText());
        // isLoading is true only after loadAd has been called on this banner.
        assertTrue(((AdView) main.findViewById(R.id.adViewSubmenu)).isLoading());
    }

    @Test
    public void theAppTrackerIsMadeOnceAtStart() {
        // The test never calls initialize, so this tracker must come from the application's own
        // start; AppTestSupport resets the instance after each test so the next start can make it
        // again.
        Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
        assertNotNull(tracker);
        assertSame(tracker, AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP));
        try {
            // Initializing after startup has done so must throw IllegalStateException with exactly
            // the message checked below.
            AnalyticsTrackers.initialize(RuntimeEnvironment.getApplication());
            fail("a second initialize must throw");
        } catch (IllegalStateException expected) {
            assertEquals("Extra call to initialize analytics trackers", expected.getMessage());
        }
    }
}
