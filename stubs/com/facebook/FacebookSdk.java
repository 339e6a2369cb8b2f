// Stand-in for the Facebook SDK entry point: keeps the settings it is given, records each call in
// calls and sends nothing.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FacebookSdk {

    /**
     * Every call that arrived, in order, e.g. "sdkInitialize" or "setApplicationId:123".
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String applicationId;
    private static volatile boolean initialized;
    private static volatile boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        calls.add("setApplicationId:" + id);
        applicationId = id;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        calls.add("sdkInitialize");
        initialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        calls.add("setIsDebugEnabled:" + enabled);
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        calls.add("addLoggingBehavior:" + behavior);
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }
}
