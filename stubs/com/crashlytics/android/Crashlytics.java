// Stand-in for the Crashlytics crash-report SDK: records each call in calls and sends nothing.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Crashlytics {

    /**
     * Every call that arrived, in order, e.g. "log:text" or "logException:java.lang.Exception: msg".
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private Crashlytics() {
    }

    public static void log(String msg) {
        calls.add("log:" + msg);
    }

    public static void logException(Throwable throwable) {
        calls.add("logException:" + throwable);
    }
}
