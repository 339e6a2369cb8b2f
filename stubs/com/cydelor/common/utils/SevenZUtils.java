// Stand-in for the native 7z extractor (lib7z): records each call in calls; with no 7z engine it
// extracts nothing.
package com.cydelor.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SevenZUtils {

    /**
     * Every call that arrived, e.g. "extract7z:/a.7z -> /out".
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private SevenZUtils() {
    }

    public static void extract7z(String archivePath, String destPath, boolean overwrite) {
        calls.add("extract7z:" + archivePath + " -> " + destPath);
    }
}
