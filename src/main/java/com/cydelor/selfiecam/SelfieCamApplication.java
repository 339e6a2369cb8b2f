package com.cydelor.selfiecam;

import android.app.Application;

import com.cydelor.common.eventcollector.EventStat;

/**
 * Starts the event statistics once, when the app process starts.
 */
public class SelfieCamApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EventStat.init(this);
    }
}
