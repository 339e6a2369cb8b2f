package com.lanrovo.render.engine.filter;

/**
 * Turns a category name as stored in a filter folder's config into the name shown. Encoded names
 * are not decoded here: every name is handed back as stored.
 */
public class FirstCharDecoder {
    private static final FirstCharDecoder INSTANCE = new FirstCharDecoder();

    public static FirstCharDecoder getInstance() {
        return INSTANCE;
    }

    /**
     * A null name becomes the empty string, so it can prefix filter paths.
     */
    public String decode(String name) {
        return name == null ? "" : name;
    }
}
