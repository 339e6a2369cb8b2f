package com.melnetor.gallery.data;

/**
 * Row types of the gallery grid.
 */
public class Type {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int DATE = 4;
    public static final int CAMERA = 8;

    /**
     * The types the adapters build themselves; any other type goes to ViewHolderBuilder.
     */
    public static boolean isTypicalType(int type) {
        return type == IMAGE || type == VIDEO || type == DATE || type == CAMERA;
    }
}
