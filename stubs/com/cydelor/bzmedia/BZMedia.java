// Stand-in for the bzmedia native library entry: the pixel formats its recorder takes.
package com.cydelor.bzmedia;

public class BZMedia {

    /**
     * How frames reach the recorder: TEXTURE hands over the name of a GL texture.
     */
    public enum PixelFormat {
        TEXTURE
    }
}
