// Stand-in for the GL frame-effect program FrameMaskProgram: holds its settings; frame effects are not drawn.
package com.lanrovo.render.engine.program.frame;

public class FrameMaskProgram {

    public void recycle() {
    }
}
