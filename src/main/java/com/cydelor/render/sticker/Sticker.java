package com.cydelor.render.sticker;

/**
 * State of the sticker one engine tool plays: the last action it reported.
 */
public class Sticker {
    public final int id;
    public String action;
    public int value;

    public Sticker(int id) {
        this.id = id;
    }
}
