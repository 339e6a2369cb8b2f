package com.cydelor.selfiecam.menu.category;

/**
 * One makeup category: index is its key in the makeup params, type its makeup type.
 */
public class CategoryItem {
    public int index;
    public int type;
    public int iconRes;
    public int nameRes;
    public String folder;

    public CategoryItem(int index, int type, int iconRes, int nameRes, String folder) {
        this.index = index;
        this.type = type;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.folder = folder;
    }
}
