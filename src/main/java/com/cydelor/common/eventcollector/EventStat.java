package com.cydelor.common.eventcollector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.cydelor.common.eventcollector.providers.FacebookStat;
import com.cydelor.common.eventcollector.providers.FlurryStat;
import com.cydelor.common.eventcollector.providers.StatProvider;
import com.cydelor.common.utils.CommonSettings;
import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.MemoryInfo;
import com.cydelor.common.utils.ThreadUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to encapsulate data event collection functions.
 */
public class EventStat {
    private static final String TAG = "StatOnEvent";
    private static final boolean DEBUG = true;

    private static StatProvider statFlurry;
    private static StatProvider statFacebook;
    /**
     * Package-private so StatInitTask can assign it. Stays null until that task runs, and every
     * call below skips a null provider.
     */
    static StatProvider statFireBase;

    /**
     * Should call this method after <strong>Application.onCreate()</strong>.
     *
     * @param context the application context
     * @deprecated the log flag is ignored, use
     * {@link #init(Context, boolean, boolean, boolean)} instead.
     */
    @Deprecated
    public static void init(Context context, boolean enableLog,
                            boolean enableFireBase, boolean enableFlurry, boolean enableFacebook) {
        init(context, enableFireBase, enableFlurry, enableFacebook);
    }

    /**
     * Call this method after <strong>Application.onCreate()</strong>.
     * You can choose which stat provider you want to enable.
     *
     * @param context        the application context
     * @param enableFireBase enable Firebase?
     * @param enableFlurry   enable Flurry?
     * @param enableFacebook enable Facebook?
     */
    public static void init(Context context, boolean enableFireBase,
                            boolean enableFlurry, boolean enableFacebook) {
        // A null context leaves every provider null, which makes all later calls no-ops.
        if (context == null) return;
        // Fall back to Firebase when no provider is enabled.
        if (!(enableFireBase || enableFlurry || enableFacebook)) enableFireBase = true;

        if (enableFireBase) {
            // Firebase setup is handed to ThreadUtils while Flurry and Facebook are set up here.
            // Until the task assigns statFireBase, calls skip Firebase.
            ThreadUtils.execute(new StatInitTask(context));
        }

        if (enableFlurry) {
            statFlurry = new FlurryStat();
            statFlurry.initialize(context);
        }

        if (enableFacebook) {

            // Activation needs an Application. With any other context the provider is still
            // created, but activateApp is not called.
            if (context instanceof Application) {
                activateApp((Application) context);
            }
            statFacebook = new FacebookStat();
            statFacebook.initialize(context);
        }
    }

    /**
     * Facebook activate app action. Sets the Facebook App ID from the
     * manifest meta-data, initializes the SDK if needed and activates
     * app events for the application.
     */
    public static void activateApp(Application app) {
        // A missing meta-data entry yields an empty ID string.
        FacebookSdk.setApplicationId(MemoryInfo.getMetaData(app.getApplicationContext(),
                                                 "com.facebook.sdk.ApplicationId", ""));

        // The SDK is initialized once, and later init or activateApp calls reuse it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(app.getApplicationContext());
        }

        AppEventsLogger.activateApp(app);
    }


    /**
     * On activity created, tell providers to do something.
     *
     * @param context the activity context
     */
    public static void onCreate(Activity context) {
        // Providers are always called in the order Firebase, Flurry, Facebook. Ones not enabled in
        // init are null and skipped.
        if (statFireBase != null) statFireBase.onCreate(context);
        if (statFlurry != null) statFlurry.onCreate(context);
        if (statFacebook != null) statFacebook.onCreate(context);
    }


    /**
     * On activity resume, tell providers to do something.
     *
     * @param context the activity context
     */
    public static void onResume(Activity context) {
        if (statFireBase != null) statFireBase.onResume(context);
        if (statFlurry != null) statFlurry.onResume(context);
        if (statFacebook != null) statFacebook.onResume(context);
    }


    /**
     * On activity pause, tell providers to do something.
     *
     * @param context the activity context
     */
    public static void onPause(Activity context) {
        if (statFireBase != null) statFireBase.onPause(context);
        if (statFlurry != null) statFlurry.onPause(context);
        if (statFacebook != null) statFacebook.onPause(context);
    }


    /**
     * Update online config.
     *
     * @param context the application context
     */
    public static void updateOnlineConfig(Context context) {
        if (statFireBase != null) statFireBase.updateOnlineConfig(context);
        if (statFlurry != null) statFlurry.updateOnlineConfig(context);
        if (statFacebook != null) statFacebook.updateOnlineConfig(context);
    }


    /**
     * Set debug mode
     *
     * @param debug debug mode
     */
    public static void setDebugMode(Boolean debug) {
        // debug must not be null, because FacebookStat unboxes it.
        if (statFireBase != null) statFireBase.setDebugEnabled(debug);
        if (statFlurry != null) statFlurry.setDebugEnabled(debug);
        if (statFacebook != null) statFacebook.setDebugEnabled(debug);
    }

    /**
     * Init statistic with all providers, then set debug mode from the debug setting.
     *
     * @param context application context
     */
    public static void init(Context context) {
        // All three providers are enabled. Debug mode then reaches only the providers already
        // assigned at this point.
        init(context, true, true, true);
        setDebugMode(CommonSettings.isDebug());
    }


    /**
     * Builds the console line, e.g. {"EventId":"open","Params":{"k":"v"}}. Returns null for an
     * empty name or when JSON building fails.
     */
    private static String createJsonLog(String valueName, Map<String, String> logParams) {
        JSONObject object = new JSONObject();
        if (TextUtils.isEmpty(valueName)) return null;
        try {
            object.put("EventId", valueName);
            // A null or empty map leaves out the Params key entirely, giving {"EventId":"open"}.
            if (logParams != null && logParams.size() != 0)
                object.put("Params", new JSONObject(logParams));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object.toString();
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/img.png" gives "img.png". Input without a
     * slash is returned unchanged, a trailing slash gives "", and url must not be null.
     */
    public static String getResourceName(String url) {
        int idx = url.lastIndexOf("/");
        if (idx != -1) {
            url = url.substring(idx + 1);
        }
        return url;
    }

    /**
     * Log an event
     *
     * @param context   the application context
     * @param valueName the name
     */
    public static void onEvent(Context context, String valueName) {
        onEvent(context, valueName, true, true, true, true);
    }

    /**
     * Log an event
     *
     * @param context       the application context
     * @param valueName     the name
     * @param log           log the event at local console
     * @param enableFirebase log the event for firebase
     * @param enableFlurry   log the event for flurry
     * @param enableFacebook log the event for facebook
     */
    public static void onEvent(Context context, String valueName,
                               boolean log, boolean enableFirebase,
                               boolean enableFlurry, boolean enableFacebook) {
        // The console line is skipped for an empty name, but providers are still called with it.
        String content = createJsonLog(valueName, null);
        if (log && content != null) {
            Logger.d(TAG, content);
        }
        if (statFireBase != null && enableFirebase) statFireBase.logEvent(context, valueName);
        if (statFlurry != null && enableFlurry) statFlurry.logEvent(context, valueName);
        if (statFacebook != null && enableFacebook) statFacebook.logEvent(context, valueName);
    }

    public static void onEvent(Context context, String valueName, Map<String, String> params) {
        onEvent(context, valueName, params, true, true, true, true);
    }

    /**
     * Log a event
     *
     * @param context       the application context
     * @param valueName     the event name
     * @param params        the event params to be logged
     * @param log           log the event at local console
     * @param enableFirebase log the event for firebase
     * @param enableFlurry   log the event for flurry
     * @param enableFacebook log the event for facebook
     */
    public static void onEvent(Context context, String valueName,
                               Map<String, String> params, boolean log, boolean enableFirebase,
                               boolean enableFlurry, boolean enableFacebook) {
        String content = createJsonLog(valueName, params);
        if (log && content != null) {
            Logger.d(TAG, content);
        }
        // params must not be null once a provider is reached, because each one iterates it.
        if (statFireBase != null && enableFirebase) statFireBase.logEventWithParams(context, valueName, params);
        if (statFlurry != null && enableFlurry) statFlurry.logEventWithParams(context, valueName, params);
        if (statFacebook != null && enableFacebook) statFacebook.logEventWithParams(context, valueName, params);
    }

    /**
     * Log a timer event begin
     *
     * @param context   the application context
     * @param valueName the event name
     * @param event     the event key
     */
    public static void onEventBegin(Context context, String valueName, String event) {
        // Only FlurryStat acts on timer events. The other providers ignore them.
        if (statFireBase != null) statFireBase.onEventBegin(context, valueName, event);
        if (statFlurry != null) statFlurry.onEventBegin(context, valueName, event);
        if (statFacebook != null) statFacebook.onEventBegin(context, valueName, event);
    }


    /**
     * Log a timer event end.
     *
     * @param context   the application context
     * @param valueName the event name
     * @param event     the event key
     */
    public static void onEventEnd(Context context, String valueName, String event) {
        if (statFireBase != null) statFireBase.onEventEnd(context, valueName, event);
        if (statFlurry != null) statFlurry.onEventEnd(context, valueName, event);
        if (statFacebook != null) statFacebook.onEventEnd(context, valueName, event);
    }

    /**
     * Only FirebaseStat stores user properties.
     */
    public static void setUserProperty(Context context, String name, String value){
        if (statFireBase != null) statFireBase.setUserProperty(context, name, value);
        if (statFlurry != null) statFlurry.setUserProperty(context, name, value);
        if (statFacebook != null) statFacebook.setUserProperty(context, name, value);
    }


    /**
     * Report a error.
     *
     * @param context   the application context
     * @param errorInfo the error description
     */
    public static void reportError(Context context, String errorInfo) {
        if (statFireBase != null) statFireBase.reportError(context, errorInfo);
        if (statFlurry != null) statFlurry.reportError(context, errorInfo);
        if (statFacebook != null) statFacebook.reportError(context, errorInfo);
    }

    public static void downloadResource(Context context, String effectId, String name) {

    }

    /**
     * Joins the category and items with ':', e.g. ("a", 1, "b") gives "a:1:b". No items gives just
     * "a", and a null item appears as "null".
     */
    public static String joinValue(String category, Object... items) {
        StringBuilder result = new StringBuilder();
        result.append(category);
        for (Object item : items) {
            result.append(":");
            result.append(item);
        }
        return result.toString();
    }

    /**
     * Only the first non-null provider is asked, in the order Firebase, Flurry, Facebook. Its
     * answer is returned even when it is null.
     */
    public static String getParam(Context context, String name) {
        if (statFireBase != null) return statFireBase.getParam(context, name);
        if (statFlurry != null) return statFlurry.getParam(context, name);
        if (statFacebook != null) return statFacebook.getParam(context, name);
        return null;
    }
}
