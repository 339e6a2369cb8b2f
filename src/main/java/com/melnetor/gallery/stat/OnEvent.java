/*
 * Forwards statistics events to EventStat, either bare or with one key and value.
 */
package com.melnetor.gallery.stat;

import android.content.Context;

import com.cydelor.common.eventcollector.EventStat;

import java.util.HashMap;
import java.util.Map;

/**
 * The gallery's statistics events, reported through EventStat.
 */
public class OnEvent {
    public static void onEventWithArgs(Context context, String event, String key, String value) {
        // A new map on each call, so each report carries only this one pair.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        EventStat.onEvent(context, event, params);
    }

    public static void onEventWithoutArgs(Context context, String event) {
        EventStat.onEvent(context, event);
    }
}
