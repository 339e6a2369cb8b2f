package com.cydelor.selfiecam.common;

import com.cydelor.common.eventcollector.CommonActivity;

/**
 * Base of the app's screens. CommonActivity reports the lifecycle to EventStat.
 */
public class BaseActivity extends CommonActivity {

    /**
     * Set by the photo editor before super.onCreate.
     */
    protected boolean isEditPage;
}
