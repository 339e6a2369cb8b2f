package com.cydelor.render.param;

import android.graphics.Bitmap;

/**
 * What an export writes: the file, its JPEG quality and the watermark drawn over it.
 */
public class ExportParams {
    public String filePath;
    public Bitmap watermark;
    public boolean saveToFile;
    public int quality;
}
