/*
 * Forwards a Context to ResProvider's static setup before any resource loading.
 */
package com.cydelor.render;

import android.content.Context;

public class ResProviderInitializer {
    public static void setContext(Context context) {
        ResProvider.setContext(context);
    }
}
