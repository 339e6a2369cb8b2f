// Stand-in for the GL frame-effect program FrameEdgeProgram: holds its settings; frame effects are not drawn.
package com.lanrovo.render.engine.program.frame;

public class FrameEdgeProgram {

    public void prepare() {
    }

    public void recycle() {
    }
}
