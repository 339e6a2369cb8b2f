// Stand-in for Firebase Analytics: keeps user properties, records events and (as the SDK's screen
// tracking does) each activity resume and pause in calls; sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {

    /**
     * Every call that arrived, in order, e.g. "logEvent:album_show {}",
     * "setUserProperty:language=en", "activityResumed:CameraActivity".
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static FirebaseAnalytics instance;

    private final Context appContext;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics(Context appContext) {
        this.appContext = appContext;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ScreenTracker());
        }
    }

    /**
     * One instance per application; the first call starts tracking its activities.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new FirebaseAnalytics(appContext);
        }
        return instance;
    }

    /**
     * The stored property is never read or sent here, while the real SDK attaches user properties
     * to the events it uploads afterwards.
     */
    public void setUserProperty(String name, String value) {
        calls.add("setUserProperty:" + name + "=" + value);
        synchronized (userProperties) {
            userProperties.put(name, value);
        }
    }

    /**
     * Any name and any params are accepted and nothing is sent, whereas the real SDK checks event
     * names against its length and reserved-prefix rules and uploads the event.
     */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        calls.add("logEvent:" + name + " " + values);
    }

    private static final class ScreenTracker implements Application.ActivityLifecycleCallbacks {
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
    }
}
