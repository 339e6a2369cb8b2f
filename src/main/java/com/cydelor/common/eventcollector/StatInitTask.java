/*
 * Builds the Firebase provider and initializes it when run. Until run assigns it,
 * EventStat.statFireBase stays null and EventStat skips Firebase.
 */
package com.cydelor.common.eventcollector;

import android.content.Context;

import com.cydelor.common.eventcollector.providers.FirebaseStat;

final class StatInitTask implements Runnable {
    final Context context;

    StatInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        EventStat.statFireBase = new FirebaseStat();
        EventStat.statFireBase.initialize(context);
    }
}
