/*
 * Firebase Analytics provider. initialize gets the FirebaseAnalytics instance and sets user
 * properties for country, language, version, channel and device ID. Events are then sent with
 * their params as string values. Both logging methods catch and discard any exception.
 * setUserProperty skips the call until initialize has run, and the lifecycle, timer, error, debug
 * and config callbacks do nothing.
 */
package com.cydelor.common.eventcollector.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cydelor.common.utils.MemoryInfo;

import java.util.Locale;
import java.util.Map;

public class FirebaseStat implements StatProvider {

    /**
     * Assigned in initialize; before that, logging calls fail inside their try blocks and the
     * events are discarded.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Initialize Firebase Analytics and set the default user properties.
     *
     * @param context the context
     */
    @Override
    public boolean initialize(final Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Country comes from a stored preference and is set only when non-empty, so a missing
        // value leaves the property unset.
        SharedPreferences preferences = context.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE);
        String countryCode = preferences.getString("country_code_220", "");
        if (!TextUtils.isEmpty(countryCode)) {
            firebaseAnalytics.setUserProperty("country", countryCode);
        }
        // Language, version, channel and device ID are set without any check, whatever the lookups
        // return.
        firebaseAnalytics.setUserProperty("language", Locale.getDefault().getLanguage());
        firebaseAnalytics.setUserProperty("version", MemoryInfo.getVersionName(context));
        firebaseAnalytics.setUserProperty("channel", MemoryInfo.getMetaData(context, "UMENG_CHANNEL", null));
        firebaseAnalytics.setUserProperty("deviceId", MemoryInfo.getDeviceId(context));

        return true;
    }

    @Override
    public void updateOnlineConfig(Context context) {
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }



    @Override
    public void logEvent(Context context, String valueName) {
        // Any exception, including one from a missing instance, is caught and the event is dropped
        // without a trace.
        try {
            firebaseAnalytics.logEvent(valueName, new Bundle());
        } catch (Exception e) {
        }
    }

    @Override
    public void logEventWithParams(final Context context, final String valueName, Map<String, String> params) {
        // Each entry is copied as a string value; a null map fails here, outside the try, so that
        // exception is not caught.
        Bundle values = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            values.putString(entry.getKey(), entry.getValue());
        }
        try {
            firebaseAnalytics.logEvent(valueName, values);
        } catch (Exception e) {
        }
    }

    @Override
    public void onEventBegin(Context context, String valueName, String event) {
    }

    @Override
    public void onEventEnd(Context context, String valueName, String event) {
    }

    @Override
    public void setUserProperty(Context context, String name, String value) {
        // Skipped while initialize has not yet set the instance.
        if(firebaseAnalytics != null)
        firebaseAnalytics.setUserProperty(name, value);
    }

    @Override
    public void reportError(Context context, String errorInfo) {

    }

    @Override
    public void setDebugEnabled(Boolean enable) {

    }

    @Override
    public String getParam(Context context, String key) {
        return null;
    }
}
