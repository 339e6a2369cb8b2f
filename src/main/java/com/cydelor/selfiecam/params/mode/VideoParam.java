package com.cydelor.selfiecam.params.mode;

/**
 * One-shot requests of the capture video menu: leave the clip or save it.
 */
public class VideoParam {
    public boolean cancel;
    public boolean save;
}
