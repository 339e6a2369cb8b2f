package com.melnetor.gallery.event;

import com.melnetor.gallery.data.PhotoInfo;

import java.util.List;

/**
 * The multi-choice host: it decides what enters the selection and what the selection leads to.
 */
public interface IContact {
    /**
     * Returns true when checkPhoto was added to editList.
     */
    boolean onPhotoChecked(List<PhotoInfo> editList, PhotoInfo checkPhoto);

    void onDeleteClicked(List<PhotoInfo> editList, PhotoInfo deletePhoto);

    void onBrowseClicked(PhotoInfo info);

    void onPhotosConfirmed(List<PhotoInfo> photoInfoList);
}
