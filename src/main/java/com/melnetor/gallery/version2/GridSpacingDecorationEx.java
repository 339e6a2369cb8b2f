package com.melnetor.gallery.version2;

/**
 * The same spacing for GalleryLayoutEx's grid.
 */
class GridSpacingDecorationEx extends GridSpacingDecoration {
    final GalleryLayoutEx layoutEx;

    GridSpacingDecorationEx(GalleryLayoutEx layoutEx, int space) {
        super(null, space);
        this.layoutEx = layoutEx;
    }
}
