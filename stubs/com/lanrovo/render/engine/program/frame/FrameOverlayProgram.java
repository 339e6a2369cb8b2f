// Stand-in for the GL frame-effect program FrameOverlayProgram: holds its settings; frame effects are not drawn.
package com.lanrovo.render.engine.program.frame;

import com.cydelor.mediabridgelib.gles.Texture;

public class FrameOverlayProgram {
    private Texture inputTexture = null;
    private int effect = -1;

    public void setInputTexture(Texture texture) {
        this.inputTexture = texture;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void recycle() {
        inputTexture = null;
    }
}
