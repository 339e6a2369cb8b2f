package com.cydelor.selfiecam;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.selfiecam.camera.render.CameraView;
import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;
import com.cydelor.selfiecam.menu.item.MakeupItem;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.lanrovo.render.engine.bean.FacialShapeLevel;

/**
 * Hands the beauty, makeup, filter and sticker values of the camera screen to the render engine
 * behind the camera view, and remembers what it handed over.
 */
public class EffectRenderer {
    private static final String TAG = "EffectRenderer";
    /**
     * Beauty function ids 1 (skin smooth) to 11 (eyebrow).
     */
    private static final int BEAUTY_FUNCTIONS = 11;

    private final CameraView cameraView;
    private final boolean preview;
    private ReadyListener readyListener;
    private String stickerPath;
    private final SparseArray<Float> beautyStrengths = new SparseArray<>();
    private final SparseArray<MakeupItem> makeups = new SparseArray<>();

    public interface ReadyListener {
        void onReady();
    }

    public EffectRenderer(CameraView cameraView, boolean preview) {
        this.cameraView = cameraView;
        this.preview = preview;
    }

    public void setReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Starts from the default beauty, then tells the listener that effects can be applied.
     */
    public void init() {
        resetBeauty();
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    public String getStickerPath() {
        return stickerPath;
    }

    /**
     * Null or "null" removes the sticker.
     */
    public void setStickerPath(String path) {
        stickerPath = path;
        boolean none = TextUtils.isEmpty(path) || "null".equals(path);
        Logger.debug(TAG, "Sticker path=" + path);
        cameraView.setStickerRes(none ? null : path, cameraView);
    }

    public void setFilter(FilterWrapper filterWrapper, float strength) {
        if (filterWrapper == null) {
            return;
        }
        cameraView.setFilter(new Filter(cameraView.getContext(), filterWrapper.getPath()));
        cameraView.setFilterStrength(strength);
    }

    public void setBeauty(int functionId, float strength) {
        beautyStrengths.put(functionId, strength);
        switch (functionId) {
            case 1:
                cameraView.setBeautyStrength(strength);
                break;
            case 2:
                cameraView.setWhiteStrength(strength);
                break;
            case 3:
                cameraView.setSlimFaceLevel(strength);
                break;
            case 4:
                cameraView.setEnlargeEyeLevel(strength);
                break;
            default:
                // The other functions are kept and read back with their strength only.
        }
    }

    public void resetBeauty() {
        for (int id = 1; id <= BEAUTY_FUNCTIONS; id++) {
            setBeauty(id, BeautyDefaults.getDefaultFloat(preview, id));
        }
    }

    /**
     * The makeup goes to the engine with its current strength, also when it is already on, so keep
     * (which the camera passes for makeups already on) changes nothing here.
     */
    public void setMakeup(int type, Makeup makeup, boolean keep) {
        if (makeup == null) {
            makeups.remove(type);
            renderMakeups();
            return;
        }
        makeups.put(type, makeup);
        renderMakeups();
    }

    public void applyMakeups(SparseArray faceMakeups) {
        updateMakeups(faceMakeups, false);
    }

    public void updateMakeups(SparseArray faceMakeups, boolean keep) {
        if (faceMakeups == null) {
            return;
        }
        for (int i = 0; i < faceMakeups.size(); i++) {
            Object item = faceMakeups.valueAt(i);
            if (item instanceof MakeupItem) {
                if (keep && makeups.get(faceMakeups.keyAt(i)) == item) {
                    continue;
                }
                makeups.put(faceMakeups.keyAt(i), (MakeupItem) item);
            }
        }
        renderMakeups();
    }

    public void removeMakeups(SparseArray faceMakeups) {
        if (faceMakeups == null) {
            return;
        }
        for (int i = 0; i < faceMakeups.size(); i++) {
            makeups.remove(faceMakeups.keyAt(i));
        }
        renderMakeups();
    }

    /**
     * Hands the makeups to the engine: the makeup of category n (0 lipstick to 4 face trim) is its
     * makeup layer n, at the makeup's strength.
     */
    private void renderMakeups() {
        FacialShapeLevel level = new FacialShapeLevel();
        level.set(cameraView.getFacialShapeStrength());
        for (int layer = 0; layer < FacialShapeLevel.MAKEUP_LAYERS; layer++) {
            MakeupItem item = makeups.get(layer);
            level.setMakeup(layer, item == null ? null : item.getImagePath(), item == null ? 0 : item.getStrength());
        }
        cameraView.setFacialShapeStrength(level);
    }

    public boolean isMakeupEnabled() {
        return makeups.size() > 0;
    }
}
