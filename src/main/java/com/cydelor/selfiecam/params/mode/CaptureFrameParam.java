package com.cydelor.selfiecam.params.mode;

/**
 * One-shot requests of the capture frame menu: leave the photo (keeping the file when it was
 * shared), save it, or save it and edit it.
 */
public class CaptureFrameParam {
    public boolean cancel;
    public boolean keepFile;
    public boolean save;
    public boolean edit;
}
