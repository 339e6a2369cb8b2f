/*
 * Base activity that passes its create, resume and pause callbacks to EventStat, which forwards
 * each one to whichever stat providers are set up at that moment.
 */
package com.cydelor.common.eventcollector;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class CommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventStat.onCreate(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventStat.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventStat.onResume(this);
    }
}
