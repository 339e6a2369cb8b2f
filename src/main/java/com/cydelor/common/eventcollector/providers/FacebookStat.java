/*
 * Facebook provider for EventStat. Plain and parameterized events go to an AppEventsLogger, which
 * is created only when the Facebook app ID is present in manifest meta-data. Debug mode switches
 * on SDK logging. The lifecycle, timer, user property, error and config callbacks do nothing, and
 * getParam returns null.
 */
package com.cydelor.common.eventcollector.providers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.MemoryInfo;
import com.cydelor.common.utils.StringUtils;

import java.util.Map;

public class FacebookStat implements StatProvider {

    /**
     * Stays null until initialize succeeds; both logging methods check it and retry initialize
     * while it is null.
     */
    AppEventsLogger appEventsLogger;

    @Override
    public boolean initialize(Context context) {
        // Without an app ID meta-data value no logger is built, so the field stays null and events
        // are dropped.
        if (StringUtils.isEmpty(
            MemoryInfo.getMetaData(context, "com.facebook.sdk.ApplicationId", ""))) {
            Logger.w("FacebookStatImpl", "ApplicationId : com.facebook.sdk.ApplicationId is empty !!!!!");
            return false;
        }

        appEventsLogger = AppEventsLogger.newLogger(context);

        return true;
    }
    
    @Override
    public void setUserProperty(Context context, String name, String value) {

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
        // Retries setup on each event until it succeeds; if it fails again, the event is dropped
        // silently.
        if(appEventsLogger == null)
            initialize(context);
        if(appEventsLogger != null){
            appEventsLogger.logEvent(valueName);
        }
    }

    @Override
    public void logEventWithParams(Context context, String valueName, Map<String, String> params) {
        // Each param becomes a string Bundle value; a null map throws here, before the logger is
        // checked.
        Bundle bundle = new Bundle();

        for(String key : params.keySet()){
            bundle.putString(key, params.get(key));
        }

        if(appEventsLogger == null)
            initialize(context);
        if(appEventsLogger != null){
            appEventsLogger.logEvent(valueName, bundle);
        }
    }

    @Override
    public void onEventBegin(Context context, String valueName, String event) {
    }

    @Override
    public void onEventEnd(Context context, String valueName, String event) {
    }

    @Override
    public void reportError(Context context, String errorInfo) {
    }

    @Override
    public void setDebugEnabled(Boolean enable) {
        // The flag is passed straight to the SDK; APP_EVENTS logging is added when enabling but is
        // not removed here when disabling.
        FacebookSdk.setIsDebugEnabled(enable);
        if (enable) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    @Override
    public String getParam(Context context, String key) {
        return null;
    }

}
