/*
 * Gallery's builder methods fill one Property, and the gallery screens look it up by the launch
 * key. Multi-choice limits, flags and button overrides live as plain public fields. The callers'
 * layout ids come in through ViewBinder, whose add methods each return the binder so they can be
 * chained. clear drops the listener, the binder and the actions, but the flags and numbers keep
 * their values.
 */
package com.melnetor.gallery;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What one gallery launch is configured with: media type (1 images, 16 videos, 17 both), the
 * optional parts, the multi-choice limits, button overrides by key and the result listener.
 */
public class Property {
    /**
     * Uses the same bits as GalleryDataServer's media mode: 17 is 1 | 16, so images and videos.
     */
    public int type = 17;
    /**
     * When true, GalleryUtil.collectPhotoInfos puts a camera tile before every other grid row.
     */
    public boolean enableCamera = false;
    public boolean enableAd = false;
    /**
     * Gallery.enableShare sets this together with the "browsesharebtn" action.
     */
    public boolean enableShare = false;
    public boolean enableExtern = false;
    public boolean multiChoice = false;
    public int multiMaxChooseNumber = 9;
    public int multiLimitChooseNumber = 0;
    public int multiLimitChooseTime = 0;
    public ViewBinder viewBinder = null;
    /**
     * Gets the chosen PhotoInfo in single choice and the List of PhotoInfo in multi choice.
     */
    public OnResultListener listener = null;
    /**
     * Gallery stores actions under "browsesharebtn" and "browseconfirmbtn", casting each caller's
     * Action to Action of PhotoInfo.
     */
    public Map<String, Action<PhotoInfo>> mapActions = new HashMap<>();

    public void clear() {
        mapActions.clear();
        listener = null;
        viewBinder = null;
    }

    /**
     * A button override: a resource shown on the button, or a listener that takes over its click.
     */
    public static class Action<T> {
        /**
         * Each constructor sets just one of the two fields: a listener-built Action keeps resId 0,
         * and a resource-built Action keeps a null runnable.
         */
        public int resId = 0;
        public OnResultListener<T> runnable = null;

        public Action(OnResultListener<T> runnable) {
            this.runnable = runnable;
        }

        public Action(int resId) {
            this.resId = resId;
        }
    }

    /**
     * The views of a caller's own layout, by id.
     */
    public static class ViewBinder {
        /**
         * Every id field stays 0 until an add method sets it, and clear puts it back to 0.
         */
        public View rootLayout = null;
        public int topLayoutId;
        public int ivBackId;
        public int tvTitleId;
        public int ivFolderId;
        public int ivAdBoxId;
        public int galleryParentLayoutId;
        public int browseLayoutId;
        public int borwse_content_contianerId;
        public int browse_btns_extraBtnId;
        public int browse_position_tvId;
        public int browse_single_deletebtnId;
        public int browse_single_sharebtnId;
        public int browse_single_confirmbtnId;
        public int browse_multi_confirmbtnId;
        public int gallerydelParentLayoutId;
        public int tvMultiSelectHintId;
        public int tvMultiNumber;
        public int multiConfirmId;

        public static ViewBinder build() {
            return new ViewBinder();
        }

        public ViewBinder addRoot(View root) {
            rootLayout = root;
            return this;
        }

        public ViewBinder addTopLayout(int topLayoutId, int ivBackId, int tvTitleId, int ivFolderId, int ivAdBoxId) {
            this.topLayoutId = topLayoutId;
            this.ivBackId = ivBackId;
            this.tvTitleId = tvTitleId;
            this.ivFolderId = ivFolderId;
            this.ivAdBoxId = ivAdBoxId;
            return this;
        }

        public ViewBinder addGalleryPhotoLayout(int galleryParentLayoutId) {
            this.galleryParentLayoutId = galleryParentLayoutId;
            return this;
        }

        /**
         * It shares the browse layout, content container, position and extra-button fields with
         * addMultiBrowseLayout, so whichever runs later wins for those. Note that this one takes
         * the extra button before the position, which is the reverse of the multi version.
         */
        public ViewBinder addSingleBrowseLayout(int browseLayoutId, int borwse_content_contianerId,
                                                int browse_btns_extraBtnId, int browse_position_tvId,
                                                int browse_single_deletebtnId, int browse_single_sharebtnId,
                                                int browse_single_confirmbtnId) {
            this.browseLayoutId = browseLayoutId;
            this.borwse_content_contianerId = borwse_content_contianerId;
            this.browse_btns_extraBtnId = browse_btns_extraBtnId;
            this.browse_position_tvId = browse_position_tvId;
            this.browse_single_deletebtnId = browse_single_deletebtnId;
            this.browse_single_sharebtnId = browse_single_sharebtnId;
            this.browse_single_confirmbtnId = browse_single_confirmbtnId;
            return this;
        }

        public ViewBinder addGalleryExtraMultiLayout(int gallerydelParentLayoutId, int tvMultiSelectHintId,
                                                     int tvMultiNumber, int multiConfirmId) {
            this.gallerydelParentLayoutId = gallerydelParentLayoutId;
            this.tvMultiSelectHintId = tvMultiSelectHintId;
            this.tvMultiNumber = tvMultiNumber;
            this.multiConfirmId = multiConfirmId;
            return this;
        }

        /**
         * Its parameter order puts the position before the extra button, unlike
         * addSingleBrowseLayout.
         */
        public ViewBinder addMultiBrowseLayout(int browseLayoutId, int borwse_content_contianerId,
                                               int browse_position_tvId, int browse_btns_extraBtnId,
                                               int browse_multi_confirmbtnId) {
            this.browseLayoutId = browseLayoutId;
            this.borwse_content_contianerId = borwse_content_contianerId;
            this.browse_position_tvId = browse_position_tvId;
            this.browse_btns_extraBtnId = browse_btns_extraBtnId;
            this.browse_multi_confirmbtnId = browse_multi_confirmbtnId;
            return this;
        }

        /**
         * Drops the root view and sets every id back to 0, as in a new binder.
         */
        public void clear() {
            rootLayout = null;
            topLayoutId = ivBackId = tvTitleId = ivFolderId = ivAdBoxId = 0;
            galleryParentLayoutId = browseLayoutId = borwse_content_contianerId = 0;
            browse_btns_extraBtnId = browse_position_tvId = 0;
            browse_single_deletebtnId = browse_single_sharebtnId = browse_single_confirmbtnId = 0;
            browse_multi_confirmbtnId = gallerydelParentLayoutId = 0;
            tvMultiSelectHintId = tvMultiNumber = multiConfirmId = 0;
        }
    }
}
