// Stand-in for the cache of compiled frame-effect GL programs: holds none, so clearing has nothing to free.
package com.lanrovo.render.engine.program.frame;

public class FrameProgramCache {
    public static void clear() {
    }
}
