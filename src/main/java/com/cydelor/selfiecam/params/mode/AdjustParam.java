package com.cydelor.selfiecam.params.mode;

/**
 * Custom adjustment group; setting.custom stays null until a custom adjustment is made.
 */
public class AdjustParam {
    public final Setting setting = new Setting();

    public static class Setting {
        public Object custom;
    }
}
