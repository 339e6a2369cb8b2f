package com.cydelor.selfiecam.params.tmp;

/**
 * Saved form of one makeup: its resource path, its category (the key in MakeupParam) and its
 * strength 0..1, written and read with Gson.
 */
public class MakeupTmp {
    public String path;
    public int type;
    public float strength;
}
