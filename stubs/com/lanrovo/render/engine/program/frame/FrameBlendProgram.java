// Stand-in for the GL frame-effect program FrameBlendProgram: holds its settings; frame effects are not drawn.
package com.lanrovo.render.engine.program.frame;

import com.cydelor.mediabridgelib.gles.Texture;

public class FrameBlendProgram {
    private Texture inputTexture = null;

    public void setInputTexture(Texture texture) {
        this.inputTexture = texture;
    }

    public void recycle() {
        inputTexture = null;
    }
}
