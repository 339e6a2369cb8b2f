// Stand-in for the Facebook SDK's AppEventsLogger: records app events and, once activateApp has
// run, each activity resume and pause (as the SDK tracks activation); sends nothing.
package com.facebook.appevents;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {

    /**
     * Every call that arrived, in order, e.g. "logEvent:album_show", "logEvent:edit_save_click
     * {k=v}", "activateApp", "activityResumed:CameraActivity".
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static Application activatedApp;

    private AppEventsLogger() {
    }

    /**
     * Starts tracking the application's activities (once per application).
     */
    public static synchronized void activateApp(Application application) {
        calls.add("activateApp");
        if (activatedApp == application) {
            return;
        }
        activatedApp = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                calls.add("activityResumed:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                calls.add("activityPaused:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static AppEventsLogger newLogger(Context context) {
        calls.add("newLogger");
        return new AppEventsLogger();
    }

    /**
     * Only records the event name here; the Facebook SDK would queue the event for upload to
     * Facebook.
     */
    public void logEvent(String eventName) {
        calls.add("logEvent:" + eventName);
    }

    /**
     * The parameters are copied into a sorted map only so they can be recorded. Nothing is queued
     * or sent, unlike in the Facebook SDK.
     */
    public void logEvent(String eventName, Bundle parameters) {
        TreeMap<String, Object> params = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                params.put(key, parameters.get(key));
            }
        }
        calls.add("logEvent:" + eventName + " " + params);
    }
}
