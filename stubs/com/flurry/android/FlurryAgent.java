// Stand-in for the Flurry analytics SDK: records events, timed events and, once built, each
// activity resume and pause (as its session tracking does) in calls; sends nothing.
package com.flurry.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {

    /**
     * Every call that arrived, in order, e.g. "build:KEY", "logEvent:album_show",
     * "logEvent:save {k=v} timed", "endTimedEvent:save {k=v}", "activityResumed:CameraActivity".
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static Application trackedApp;

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        // Only appended to calls, while the real agent queues the event and uploads it to Flurry.
        calls.add("logEvent:" + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        calls.add("logEvent:" + eventId + " " + sorted(parameters));
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        calls.add("logEvent:" + eventId + " " + sorted(parameters) + (timed ? " timed" : ""));
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
        calls.add("endTimedEvent:" + eventId + " " + sorted(parameters));
    }

    private static Map<String, String> sorted(Map<String, String> parameters) {
        return parameters == null ? null : new TreeMap<>(parameters);
    }

    private static synchronized void track(Application application) {
        if (trackedApp == application) {
            return;
        }
        trackedApp = application;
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

    public static class Builder {
        /**
         * These four settings are stored and never read here, while the real Flurry builder uses
         * them for logging, crash reporting and the session timeout.
         */
        private boolean logEnabled;
        private boolean captureUncaughtExceptions;
        private long continueSessionMillis;
        private int logLevel;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            captureUncaughtExceptions = capture;
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            continueSessionMillis = millis;
            return this;
        }

        public Builder withLogLevel(int level) {
            logLevel = level;
            return this;
        }

        /**
         * Starts the agent with apiKey; an Application context starts session tracking.
         */
        public void build(Context context, String apiKey) {
            calls.add("build:" + apiKey);
            Context app = context.getApplicationContext();
            if (app instanceof Application) {
                track((Application) app);
            }
        }
    }
}
