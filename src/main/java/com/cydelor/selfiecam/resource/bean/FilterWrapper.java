package com.cydelor.selfiecam.resource.bean;

/**
 * One filter of the filter list: its asset folder (mRoot), its names and its strength 0..1.
 */
public class FilterWrapper {
    public String mRoot;
    private final String name;
    private final String englishName;
    private float strength;

    public FilterWrapper(String root, String name, String englishName, float strength) {
        this.mRoot = root;
        this.name = name;
        this.englishName = englishName;
        this.strength = strength;
    }

    public String getPath() {
        return mRoot;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    /**
     * The filter's thumbnail in its folder.
     */
    public String getIconPath() {
        return mRoot + "/icon.png";
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}
