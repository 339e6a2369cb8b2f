package com.cydelor.common.eventcollector.providers;

import android.content.Context;

import java.util.Map;

/**
 * One analytics service behind EventStat.
 */
public interface StatProvider {

    /**
     * Sets the service up; false when it cannot start (for example, a missing key).
     */
    boolean initialize(Context context);

    void setUserProperty(Context context, String name, String value);

    void updateOnlineConfig(Context context);

    void onCreate(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void logEvent(Context context, String valueName);

    void logEventWithParams(Context context, String valueName, Map<String, String> params);

    void onEventBegin(Context context, String valueName, String event);

    void onEventEnd(Context context, String valueName, String event);

    void reportError(Context context, String errorInfo);

    void setDebugEnabled(Boolean enable);

    String getParam(Context context, String key);
}
