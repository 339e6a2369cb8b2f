/*
 * File path, format and quality for saving a frame; quality starts at 100.
 */
package com.cydelor.render.param;

public class SaveFrameParams {
    public String filePath;
    public int format;
    public int quality = 100;

    public int getQuality() {
        return quality;
    }
}
