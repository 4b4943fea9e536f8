/*
 * Keeps one process-wide holder of analytics trackers. initialize must be called exactly once
 * before getInstance; a second initialize or an earlier getInstance throws IllegalStateException.
 * getTracker builds each target's tracker on first request from the app_tracker XML configuration
 * and caches it in a map, so later calls for the same target return the same object.
 */
package com.symeza.android.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.symeza.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access Google Analytics and manages tracker instances.
 */
public final class AnalyticsTrackers {

    // ENUM

    public enum Target {
        APP,
      
    }

    // STATIC MEMBERS

    private static AnalyticsTrackers instance;

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    // MEMBERS

    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context context;

    private AnalyticsTrackers(Context context) {

        // The application context is stored instead of the caller's, so this static instance does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public synchronized Tracker getTracker(Target target) {
        // The check and the insert both run inside this synchronized method, so concurrent first
        // calls still create only one tracker per target.
        if (!trackers.containsKey(target)) {

            switch (target) {

                case APP:
                    Tracker t = GoogleAnalytics.getInstance(context).newTracker(
                            R.xml.app_tracker);
                    trackers.put(target, t);
                    break;

                // Reached only if a target is added to the enum without a matching case here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target "
                            + target);
            }
        }

        return trackers.get(target);
    }

}
