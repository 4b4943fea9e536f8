package com.symeza.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.symeza.android.activity.MainActivity;
import com.symeza.android.analytics.AnalyticsTrackers;
import com.symeza.android.view.SharedData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cardserver.CardServer;
import cardserver.Redirect;

/**
 * Runs each job against the stand-in card server, and clears the app's static state between tests:
 * the shared lists, MainActivity.context and the analytics trackers, which the next test's
 * MyApplication.onCreate initializes again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {
    protected CardServer server;

    @Before
    public void startServer() throws Exception {
        server = CardServer.start();
    }

    @After
    public void clearStaticState() throws Exception {
        System.setProperty(Redirect.PORT, String.valueOf(server.port()));
        SharedData.categories.clear();
        SharedData.firstItems.clear();
        SharedData.secondItems.clear();
        SharedData.thirdItems.clear();
        SharedData.fourthItems.clear();
        SharedData.fifthItems.clear();
        MainActivity.context = null;
        Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
        trackers.setAccessible(true);
        trackers.set(null, null);
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sends the requests for the .example hosts to a closed port until the test ends. */
    protected static void cutNetwork() {
        System.setProperty(Redirect.PORT, "1");
    }

    protected void restoreNetwork() {
        System.setProperty(Redirect.PORT, String.valueOf(server.port()));
    }
}
