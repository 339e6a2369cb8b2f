package com.cydelor.mediabridgelib.bean;

/**
 * Collage layout a recorded video is cropped by.
 */
public class Collage {
}
