/*
 * Builds one shared pass-through Filter when first asked for. Its vertex shader forwards the
 * position and texture coordinate, and its fragment shader samples the input texture at that
 * coordinate. Call init before getEmptyFilter, because the filter is created once with whatever
 * context is stored at that first call and is never rebuilt.
 */
package com.lanrovo.render.engine.util;

import android.content.Context;

import com.cydelor.mediabridgelib.bean.Filter;

/**
 * The empty filter: a program that copies its input unchanged, used wherever a texture is only
 * drawn somewhere else.
 */
public class FilterUtil {
    private static final String EMPTY_VERTEX_SHADER =
            "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    private static final String EMPTY_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private static Context appContext = null;
    private static Filter emptyFilter = null;

    public static void init(Context context) {
        // The application context is stored rather than the one given, so the static field does
        // not keep an activity alive.
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking at once build only one filter; later init calls do
     * not change a filter already built.
     */
    public static synchronized Filter getEmptyFilter() {
        if (emptyFilter == null) {
            emptyFilter = new Filter(appContext, "", EMPTY_VERTEX_SHADER, EMPTY_FRAGMENT_SHADER);
        }
        return emptyFilter;
    }
}
