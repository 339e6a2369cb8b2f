package com.lanrovo.render.engine.data;

/**
 * A frame chosen in the editor, with the overlay effect it uses for front camera pictures.
 */
public class EditFrame extends Frame {
    private int frontOperate = -1;

    public int getFrontOperate() {
        return frontOperate;
    }
}
