/*
 * The contract for a gallery screen's style: its Style, an edit list of PhotoInfo, mode switching,
 * and whether browsing and long clicks are allowed.
 */
package com.melnetor.gallery;

import com.melnetor.gallery.data.PhotoInfo;

import java.util.List;

public interface IStyleController {
    boolean changeMode();

    boolean containsInEditList(PhotoInfo info);

    void addIntoEditList(PhotoInfo info);

    void removeFromEditList(PhotoInfo info);

    List<PhotoInfo> getEditList();

    boolean isNormalMode();

    Style getStyle();

    boolean enableBrowse();

    boolean enableLongClick();
}
