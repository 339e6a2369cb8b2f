package com.cydelor.selfiecam.menu.makeup;

/**
 * Makeup categories by index (the key of MakeupParam and of MakeupTmp.type): their name, which
 * also names their asset folder and their statistics event, and their default strength.
 */
public class MakeupNameMapper {
    private static final String[] TYPE_NAMES = {
            "lipstick",
            "blush",
            "eyebrow",
            "eyeshadow",
            "facetrim",
    };

    private static final float[] DEFAULT_STRENGTHS = {
            0.6f,
            0.5f,
            0.5f,
            0.6f,
            0.4f,
    };

    public static String getTypeName(int type) {
        if (type < 0 || type >= TYPE_NAMES.length) {
            return "makeup_" + type;
        }
        return TYPE_NAMES[type];
    }

    /**
     * Event value for a category, or null for one that is not counted.
     */
    public static String getEventName(int type) {
        if (type < 0 || type >= TYPE_NAMES.length) {
            return null;
        }
        return TYPE_NAMES[type];
    }

    public static float getDefaultStrength(int type) {
        if (type < 0 || type >= DEFAULT_STRENGTHS.length) {
            return 0.5f;
        }
        return DEFAULT_STRENGTHS[type];
    }
}
