package com.lanrovo.render.engine.manager;

import com.cydelor.mediabridgelib.bean.Filter;
import com.lanrovo.render.engine.program.FilterDrawer;
import com.lanrovo.render.engine.program.RotatableFilterProgram;

/**
 * Builds the GL program that draws a filter.
 */
public class FilterProgramFactory {
    /**
     * Folder suffixes of the video filters that mirror the frame; like "mirror-l", they are drawn
     * after the stickers.
     */
    public static final String[] videoMagicFilterList = {};

    /**
     * Mirror filters depend on the frame's rotation and get a rotatable program; all other filters
     * a plain one.
     */
    public static FilterDrawer createFilterProgram(Filter filter) {
        if (filter != null && filter.mRoot != null) {
            if (filter.mRoot.endsWith("mirror-l")) {
                return new RotatableFilterProgram(filter);
            }
            for (String suffix : videoMagicFilterList) {
                if (filter.mRoot.endsWith(suffix)) {
                    return new RotatableFilterProgram(filter);
                }
            }
        }
        return new FilterDrawer(filter);
    }
}
