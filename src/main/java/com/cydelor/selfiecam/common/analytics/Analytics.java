package com.cydelor.selfiecam.common.analytics;

import android.content.Context;

import com.cydelor.common.eventcollector.EventStat;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's feature events, handed to EventStat (which logs them and passes them to each
 * provider).
 */
public final class Analytics {

    private Analytics() {
    }

    public static void onEvent(Context context, String event) {
        EventStat.onEvent(context, event);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        EventStat.onEvent(context, event, params);
    }

    /**
     * An event with one parameter, key=value.
     */
    public static void onEvent(Context context, String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        EventStat.onEvent(context, event, params);
    }

    public static void onEventWithParams(Context context, String event, Map<String, String> params) {
        onEvent(context, event, params);
    }

    public static void logEvent(Context context, String event, String key, String value) {
        onEvent(context, event, key, value);
    }
}
