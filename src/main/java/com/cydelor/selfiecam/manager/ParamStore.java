/*
 * Lazily creates one instance of each parameter or mode-state object and returns that same
 * instance on every later call, so callers share and change it in place. No method here replaces
 * or resets an instance once it exists; ParamManager builds one store per instance and fills it
 * during restoreParams.
 */
package com.cydelor.selfiecam.manager;

import androidx.annotation.NonNull;

import com.cydelor.selfiecam.params.mode.AdjustParam;
import com.cydelor.selfiecam.params.mode.BeautyParam;
import com.cydelor.selfiecam.params.mode.CaptureFrameParam;
import com.cydelor.selfiecam.params.mode.FilterModeState;
import com.cydelor.selfiecam.params.mode.MakeupParam;
import com.cydelor.selfiecam.params.mode.ModeState;
import com.cydelor.selfiecam.params.mode.StickerModeState;
import com.cydelor.selfiecam.params.mode.StyleParam;
import com.cydelor.selfiecam.params.mode.VideoParam;

public class ParamStore {
    private FilterModeState filterParam = null;
    private BeautyParam beautyParam = null;
    private MakeupParam makeupParam = null;
    private AdjustParam adjustParam = null;
    private StickerModeState stickerParam = null;
    /**
     * Field names do not all match their getters: this one backs getCaptureFrameParam, frameParam
     * backs getVideoParam and extraParam backs getModeState.
     */
    private CaptureFrameParam lookupParam = null;
    private StyleParam styleParam = null;
    private VideoParam frameParam = null;
    private ModeState extraParam = null;

    @NonNull
    public AdjustParam getAdjustParam() {
        if (adjustParam == null) {
            adjustParam = new AdjustParam();
        }
        return adjustParam;
    }

    @NonNull
    public BeautyParam getBeautyParam() {
        if (beautyParam == null) {
            beautyParam = new BeautyParam();
        }
        return beautyParam;
    }

    public CaptureFrameParam getCaptureFrameParam() {
        if (lookupParam == null) {
            lookupParam = new CaptureFrameParam();
        }
        return lookupParam;
    }

    public StyleParam getStyleParam() {
        if (styleParam == null) {
            styleParam = new StyleParam();
        }
        return styleParam;
    }

    @NonNull
    public FilterModeState getFilterState() {
        if (filterParam == null) {
            filterParam = new FilterModeState();
        }
        return filterParam;
    }

    @NonNull
    public MakeupParam getMakeupParam() {
        if (makeupParam == null) {
            makeupParam = new MakeupParam();
        }
        return makeupParam;
    }

    @NonNull
    public StickerModeState getStickerState() {
        if (stickerParam == null) {
            stickerParam = new StickerModeState();
        }
        return stickerParam;
    }

    public VideoParam getVideoParam() {
        if (frameParam == null) {
            frameParam = new VideoParam();
        }
        return frameParam;
    }

    public ModeState getModeState() {
        if (extraParam == null) {
            extraParam = new ModeState();
        }
        return extraParam;
    }
}
