package com.lanrovo.render.engine;

import android.content.Context;

import com.lanrovo.render.engine.filter.FilterFactory;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.common.utils.CommonSettings;
import com.cydelor.mediabridgelib.MediaBridgeSDK;
import com.cydelor.render.ResProviderInitializer;

public class EngineInitializer {
    public static boolean initialized = false;

    /**
     * Loads once per process; if a library fails to load (an Exception or, from System.loadLibrary,
     * an Error), the flag stays false and the next call tries again.
     */
    public static void loadLibraries () {
        if (initialized) {
            return;
        }
        try {
            MediaBridgeSDK.load();
            System.loadLibrary("glbeauty");
            System.loadLibrary("gpubeauty");
            System.loadLibrary("Halloween");
            System.loadLibrary("facewrap");
            System.loadLibrary("sticker");
            System.loadLibrary("FaceTest");
            System.loadLibrary("threedimension");
            initialized = true;
        } catch (Throwable e) {
            e.printStackTrace();
            initialized = false;
        }
    }

    /**
     * The settings and factories are set up even when loading failed; the result only tells
     * whether the libraries loaded.
     */
    public static boolean initialize(Context context, boolean isDebug) {
        loadLibraries();
        CommonSettings.setDebug(isDebug);
        ResProviderInitializer.setContext(context);
        FilterFactory.init(context);
        FilterUtil.init(context);
        return initialized;
    }
}
