package com.cydelor.selfiecam.menu.item;

/**
 * A makeup as the renderer takes it: the asset folder of its image (mRoot) and its strength 0..1.
 */
public class MakeupItem {
    public String mRoot;
    protected float strength;

    public MakeupItem(String root, float strength) {
        this.mRoot = root;
        this.strength = strength;
    }

    public String getPath() {
        return mRoot;
    }

    /**
     * The makeup image in its folder.
     */
    public String getImagePath() {
        return mRoot + "/makeup.png";
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}
