/*
 * Wraps one Google Analytics tracker shared by the whole app and sends screen views and events
 * through it. getInstance creates the single helper lazily under a class lock. getTracker builds
 * the static tracker from the global_tracker XML on its first call. trackScreen and sendEvent both
 * go through getTracker, so either may be the first call.
 */
package com.ralrelix.controller;

import android.app.Activity;

import com.ralrelix.R;
import com.ralrelix.config.Config;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsHelper {
    private static AnalyticsHelper _instance = null;
    /**
     * Static, so it is built once per process from whichever activity asks first.
     */
    private static Tracker tracker = null;

    private AnalyticsHelper() {
    }


    public static AnalyticsHelper getInstance() {
        synchronized (AnalyticsHelper.class) { //just to be on the safe side
            if (_instance == null) {
                _instance = new AnalyticsHelper();
            }
        }

        return _instance;
    }


    public synchronized Tracker getTracker(Activity activity) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }

        // Runs on every call, not only at creation, so each caller gets a tracker with
        // advertising-ID collection on.
        tracker.enableAdvertisingIdCollection(true);
        return tracker;
    }



    /**
     * Send a hit screen
     */
    public void trackScreen(Activity activity) {

        Tracker t = AnalyticsHelper.getInstance().getTracker(activity);
        // The screen name joins the app's analytics name and the activity's fully qualified class
        // name. For example, "Name" and com.ralrelix.ui.MainActivity give
        // "Name_com.ralrelix.ui.MainActivity".
        t.setScreenName(Config.APP_ANALYTICS_NAME + "_" + activity.getClass().getName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Send an event in the app's analytics category
     */
    public static void sendEvent(Activity activity, String action, String label, long value) {
        Tracker tracker = AnalyticsHelper.getInstance().getTracker(activity);

        // All events share one category, the app's analytics name, so they differ only by action,
        // label and value.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(Config.APP_ANALYTICS_NAME)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());


    }
}
