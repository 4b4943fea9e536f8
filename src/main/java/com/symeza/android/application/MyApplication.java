/*
 * Sets up app-wide services when the process starts: Fresco image loading, a static reference to
 * this application, and then the analytics singleton, whose APP tracker is created eagerly here.
 */
package com.symeza.android.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.symeza.android.analytics.AnalyticsTrackers;

/**
 * This Class is work as global configuration of application
 */
public class MyApplication extends Application {
    private static MyApplication instance;


    public static final String TAG = MyApplication.class
            .getSimpleName();
	@Override
	public void onCreate() 
	{
		super.onCreate();
		Fresco.initialize(this);
		instance = this;
		// Runs once per process start, which keeps initialize from throwing on a second call.
		AnalyticsTrackers.initialize(this);
		AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
	}


}
