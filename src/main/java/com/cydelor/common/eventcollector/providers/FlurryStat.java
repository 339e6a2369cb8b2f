/*
 * Flurry provider. initialize reads the Flurry key from manifest meta-data, using a separate dev
 * key in debug mode, and builds the agent with verbose logging and uncaught-exception capture.
 * Events, parameterized events and timed events then go straight to FlurryAgent. The other
 * callbacks do nothing and getParam returns null.
 */
package com.cydelor.common.eventcollector.providers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.cydelor.common.utils.CommonSettings;
import com.cydelor.common.utils.MemoryInfo;
import com.cydelor.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FlurryStat implements StatProvider {
    @Override
    public boolean initialize(Context context) {
        // Picks the meta-data name: when CommonSettings.isDebug() is true the key is
        // FLURRY_CHANNEL_DEV, otherwise FLURRY_CHANNEL.
        String key = CommonSettings.isDebug() ? "FLURRY_CHANNEL_DEV" : "FLURRY_CHANNEL";

        // A missing key stops setup and returns false. EventStat ignores that result, so later
        // calls still reach FlurryAgent.
        if (StringUtils.isEmpty(MemoryInfo.getMetaData(context, key, null))) {
            Log.e("FlurryStatApiImpl", "Flurry_channel" + key + " is empty !!!!!");
            return false;
        }

        // Returns within 10000 ms (10 s) continue the same session, and logging is verbose
        // regardless of debug mode.
        FlurryAgent.Builder builder = new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.VERBOSE);

        // init flurry.
        builder.build(context, MemoryInfo.getMetaData(context, key, null));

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
        FlurryAgent.logEvent(valueName);
    }

    @Override
    public void logEventWithParams(Context context, String valueName, Map<String, String> params) {
        FlurryAgent.logEvent(valueName, params);

        Bundle bundle = new Bundle();

        for(String key : params.keySet()){
            bundle.putString(key, params.get(key));
        }

    }

    @Override
    public void onEventBegin(Context context, String valueName, String event) {
        // The event key is stored under the event name as the only param. For example,
        // onEventBegin(ctx, "play", "song1") starts timed event "play" with {play=song1}; the true
        // flag marks it as timed.
        Map<String, String> value = new HashMap<>();
        value.put(valueName, event);
        FlurryAgent.logEvent(valueName, value, true);
    }

    @Override
    public void onEventEnd(Context context, String valueName, String event) {
        // Ends the timed event named valueName and sends the same single-entry map that
        // onEventBegin built.
        Map<String, String> value = new HashMap<>();
        value.put(valueName, event);
        FlurryAgent.endTimedEvent(valueName, value);
    }

    @Override
    public void setUserProperty(Context context, String name, String value) {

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
