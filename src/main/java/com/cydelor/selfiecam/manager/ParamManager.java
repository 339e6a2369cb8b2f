/*
 * Holds the camera's current look settings and screen geometry, and moves those settings to and
 * from persisted strings. The constructor measures the screen, reads layout dimensions,
 * initializes CameraManager2, creates a ParamStore and then restores makeup, beauty and sticker
 * state from configuration strings that CameraManager2 returns. Query methods such as hasAnyParam
 * and collectParams read only the ParamStore, while saveParam writes each menu type back through
 * CameraManager2 setters, so the save and restore formats must stay in step. getPreviewOffset
 * combines the measured height, the narrow-screen flag and two fixed offsets to place the preview.
 */
package com.cydelor.selfiecam.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.selfiecam.camera.setting.CameraManager2;
import com.cydelor.selfiecam.common.util.NavigationBarUtil;
import com.cydelor.selfiecam.common.util.StatusBarUtil;
import com.cydelor.selfiecam.menu.MenuModes;
import com.cydelor.selfiecam.menu.filter.FilterUtil;
import com.cydelor.selfiecam.menu.makeup.MakeupNameMapper;
import com.cydelor.selfiecam.params.mode.BeautyParam;
import com.cydelor.selfiecam.params.tmp.BeautyTmp;
import com.cydelor.selfiecam.params.tmp.MakeupTmp;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.resource.model.StickerResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamManager {
    private static final String TAG = "ParamManager";
    /**
     * Space reserved below the preview, read from a dimension resource in the constructor; used
     * only when centering 4:3 and 1:1 previews.
     */
    private final int bottomOffset;
    protected Activity activity;
    protected Context context;
    /**
     * Default-constructed baseline that isBeautyChanged compares against, kept apart from the
     * store's BeautyParam that restoreParams fills.
     */
    protected final BeautyParam beautyParam = new BeautyParam();
    protected ParamStore paramStore;
    protected ParamListener listener;
    protected float screenAspect;
    protected int screenWidth;
    protected int screenHeight;
    protected float cameraScale;
    protected int previewOffset;
    /**
     * Usable height in units of a reference dimension, computed once in initScreen; setScreenSize
     * does not refresh it, so isNarrowScreen keeps the startup value.
     */
    private float screenHeightDp;

    public ParamManager(Context context) {
        this.context = context;
        // Width must be set before initScreen, which divides the height by it to get screenAspect.
        screenWidth = ScreenSizeUtil.getScreenWidth();
        // Runs before setActivity, so getUsableHeight gets the context and subtracts the notch
        // status bar only when it is an Activity (the editor's, not the camera's app context).
        initScreen();
        // Overwrites the offset that initScreen just chose through getStatusOffset, so after
        // construction previewOffset holds this fixed dimension.
        previewOffset = context.getResources().getDimensionPixelOffset(2131165661);
        CameraManager2.init(context);
        cameraScale = CameraManager2.getInstance().getCameraScale();
        // The store must exist before restoreParams, which writes restored makeup, beauty and
        // sticker state into it.
        paramStore = new ParamStore();
        restoreParams();
        bottomOffset = context.getResources().getDimensionPixelOffset(2131165386);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCameraScale(float scale) {
        cameraScale = scale;
        CameraManager2.getInstance().setCameraScale(scale);
    }

    public float getCameraScale() {
        return cameraScale;
    }

    public ParamStore getParamStore() {
        return paramStore;
    }

    public Map<String, String> collectParams() {
        // Builds filter_id first, then adds every beauty entry, then one entry per makeup slot
        // keyed by its type name; no filter and empty slots map to "none".
        Map<String, String> params = new HashMap<>();
        // Filter params.
        FilterWrapper filter = getParamStore().getFilterState().getFilter();
        params.put("filter_id", filter != null ? filter.getPath() : "none");
        // Beauty params.
        params.putAll(getParamStore().getBeautyParam().getParameterMap(context));
        // Makeup params.
        SparseArray<Makeup> makeupArray = getParamStore().getMakeupParam().getParams();
        for (int index = 0; index < makeupArray.size(); index++) {
            int type = makeupArray.keyAt(index);
            Makeup makeup = makeupArray.valueAt(index);
            params.put(MakeupNameMapper.getTypeName(type), makeup == null ? "none" : makeup.getPath());
        }
        return params;
    }

    public float getScreenAspect() {
        return screenAspect;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public boolean hasCustomParam() {
        // A null custom value means no user adjustment has been set.
        return getParamStore().getAdjustParam().setting.custom != null;
    }

    public boolean isBeautyChanged() {
        BeautyParam beauty = getParamStore().getBeautyParam();
        // Relies on BeautyParam.equals; any difference from the default-constructed baseline
        // counts as changed.
        return !beautyParam.equals(beauty);
    }

    public boolean hasFilter() {
        FilterWrapper filter = getParamStore().getFilterState().getFilter();
        // A filter counts only if present and not one that FilterUtil.isOriginal accepts.
        return filter != null && !FilterUtil.isOriginal(filter);
    }

    public boolean hasMakeup() {
        SparseArray<Makeup> array = getParamStore().getMakeupParam().getParams();
        // Slots may hold null, so a non-empty array alone does not mean makeup is applied; one
        // non-null entry is enough.
        for (int index = 0; index < array.size(); index++) {
            final Makeup makeup = array.valueAt(index);
            if (makeup != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAnyParam() {
        // Short-circuits on the first category found: filter, beauty, makeup, custom adjustment,
        // then sticker.
        if (hasFilter()) {
            return true;
        }
        if (isBeautyChanged()) {
            return true;
        }
        if (hasMakeup()) {
            return true;
        }
        if (hasCustomParam()) {
            return true;
        }
        return hasSticker();
    }

    public boolean isNarrowScreen() {
        // 690 is in the units computeDpHeight returns; e.g. 2250 px over a 3 px unit is 750, which
        // is not narrow.
        return screenHeightDp < 690;
    }

    public boolean hasSticker() {
        StickerResource sticker = getParamStore().getStickerState().getSticker();
        return sticker != null;
    }

    public void applyAllMenus() {
        // saveParam acts only on types 1, 2, 3 and 10; any other mode code is ignored.
        final int[] modes = MenuModes.getMenuModes();
        for (int type : modes) {
            saveParam(type);
        }
    }

    public void onResume() {
        // Do nothing!
    }

    public void onPause() {
        // Do nothing!
    }

    protected void restoreParams() {
        Gson gson = new Gson();
// Makeup
        String makeupJson = CameraManager2.getInstance().getMakeupConfig();
        // Only text that starts with [ and ends with ] is parsed; anything else leaves the stored
        // makeup untouched.
        if (!TextUtils.isEmpty(makeupJson) && makeupJson.startsWith("[")
                && makeupJson.endsWith("]")) {
            // Created lazily so that a list with no usable entries, including a saved "[]", does
            // not replace the store's makeup with an empty array.
            SparseArray<Makeup> array = null;
            List<MakeupTmp> makeupList = gson.fromJson(makeupJson, new MakeupTmpListType(this).getType());
            if (makeupList != null && !makeupList.isEmpty()) {
                for (MakeupTmp m : makeupList) {
                    // Entries without a path cannot build a Makeup and are skipped; a later entry
                    // with the same type replaces an earlier one.
                    if (TextUtils.isEmpty(m.path)) {
                        continue;
                    }
                    Makeup makeup = new Makeup(context, m.path);
                    makeup.setStrength(m.strength);
                    if (array == null) {
                        array = new SparseArray<>();
                    }
                    array.put(m.type, makeup);
                }
            }
            if (array != null) {
                paramStore.getMakeupParam().setParams(array);
            }
            Logger.debug(TAG, "restore makeup " + makeupJson);
        }
// Beauty
        String beautyJson = CameraManager2.getInstance().getBeautyConfig();
        if (!TextUtils.isEmpty(beautyJson)) {
            // A null result, as from the JSON literal null, leaves the default beauty in place.
            BeautyTmp beauty = gson.fromJson(beautyJson, new BeautyTmpType(this).getType());
            if (beauty != null) {
                paramStore.getBeautyParam().restoreFromSavedParameter(beauty);
            }
            Logger.debug(TAG, "restore Beauty " + beautyJson);
        }
// Sticker ("path:filterStrength:strength"); the user's own filter comes back through FilterManager
        String[] sticker = CameraManager2.getInstance().getStickerConfig().split(":");
        // Needs exactly three parts and a non-empty path. The no-sticker value that saveParam
        // writes, ":0.0:0.0", splits into an empty path plus two numbers and is skipped; a path
        // containing a colon gives more than three parts and is ignored too.
        if (sticker.length == 3 && !TextUtils.isEmpty(sticker[0])) {
            try {
                StickerResource resource = new StickerResource(context, sticker[0]);
                // The middle value restores filter strength onto the sticker itself; e.g.
                // "s/p:0.5:0.8" gives filter strength 0.5 and strength 0.8.
                resource.setFilterStrength(Float.parseFloat(sticker[1]));
                resource.setStrength(Float.parseFloat(sticker[2]));
                paramStore.getStickerState().setSticker(resource);
            } catch (NumberFormatException e) {
                Logger.debug(TAG, "bad sticker config");
            }
            Logger.debug(TAG, "restore sticker " + sticker[0]);
        }
    }

    /**
     * Static form of isNarrowScreen that measures from the given context rather than from stored
     * fields, so it works without a ParamManager instance.
     */
    public static boolean isShortScreen(Context context) {
        int height = getUsableHeight(context);
        float dpHeight = computeDpHeight(context, height);
        return dpHeight < 690;
    }

    public void setListener(ParamListener cb) {
        listener = cb;
    }

    public static int getUsableHeight(Context context) {
        // Adds the navigation bar height when one is present and subtracts the status bar only for
        // an Activity with a notch; e.g. 2200 + 130 - 80 = 2250.
        int height = ScreenSizeUtil.getScreenHeight();
        Logger.debug(TAG, "Full height " + height);
        if (NavigationBarUtil.hasNavigationBar(context)) {
            height += NavigationBarUtil.getNavigationBarHeight(context);
            Logger.debug(TAG, "Add navigation height " + height);
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Logger.debug(TAG, "hasNotchInScreen " + StatusBarUtil.hasNotch(activity));
            if (StatusBarUtil.hasNotch(activity)) {
                height -= StatusBarUtil.getStatusBarHeight(context);
                Logger.debug(TAG, "Remove status bar height " + height);
            }
        }
        return height;
    }

    public void notifyListener(int... types) {
        // With no listener registered the change is dropped.
        if (listener != null) {
            listener.onParamsChanged(types);
        }
    }

    /**
     * Returns the preview's top offset in pixels for a height-to-width ratio. Ratios are matched
     * by exact float equality, so callers must pass the same 16f/9f, 4f/3f or 1.0f values.
     */
    public int getPreviewOffset(float targetAspect) {
        // 16 : 9 begin from top
        if (targetAspect == 16f / 9f) {
            Logger.debug(TAG, "The layout position of the preview section is unchanged");
            return 0;
        }
        // On narrow screens 4:3 sits at the top and every other non-16:9 ratio uses the fixed
        // offset.
        if (isNarrowScreen()) {
            if (targetAspect == 4f / 3f) {
                return 0;
            }
            return previewOffset;
        }
        // other aspect to middle
        if (targetAspect == 4f / 3f) {
            int offset = previewOffset;
            int previewHeight = (int) (getScreenWidth() * targetAspect);
            // below the of top menu view
            int availableHeight = screenHeight - bottomOffset - offset;
            // Centers the preview between the top offset and the bottom reserve: width 1080 gives
            // height 1440; with screenHeight 2250, bottomOffset 400 and offset 100, the space is
            // 1750 and the result is 100 + 155 = 255. The result falls below offset when the
            // preview is taller than the space.
            return offset + (availableHeight - previewHeight) / 2;
        } else if (targetAspect == 1.0f) {
            int offset = previewOffset;
            int previewHeight = (int) (getScreenWidth() * targetAspect);
            // below the of top menu view
            int availableHeight = screenHeight - bottomOffset - offset;
            // Same centering for square: a 1080 px preview in the same 1750 px space gives 100 +
            // 335 = 435.
            return offset + (availableHeight - previewHeight) / 2;
        } else {
            return previewOffset;
        }
    }

    public void clearSticker() {
        if (hasSticker()) {
            Logger.debug(TAG, "Clear sticker!");
            // Only sets the flag and notifies with type 10, the sticker code used by saveParam;
            // the sticker is not nulled here, so hasSticker stays true after this call.
            getParamStore().getStickerState().needClear = true;
            notifyListener(10);
        }
    }

    /**
     * Replaces the dimensions only; screenAspect and screenHeightDp keep their initScreen values.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    protected void initScreen() {
        screenHeight = getUsableHeight(context);
        // Height over width, e.g. 2250 / 1080 ≈ 2.08.
        screenAspect = screenHeight * 1.0f / screenWidth;
        Logger.debug(TAG, "mScreenWidth " + screenWidth + " mScreenHeight " + screenHeight + " mScreenAspect " + screenAspect);
        screenHeightDp = computeDpHeight(context, screenHeight);
        previewOffset = getStatusOffset(context);
    }

    // Converts a pixel height into units of the reference dimension.
    private static float computeDpHeight(Context context, int height) {
        // The unit is a dimension resource in pixels, so the ratio is the height counted in
        // multiples of it.
        float unit = context.getResources().getDimension(2131165318);
        float dp = height / unit;
        Logger.debug(TAG, "Screen height dp: " + dp + ", unit: " + unit);
        return dp;
    }

    public static int getStatusOffset(Context context) {
        // Recomputes the usable height from the context instead of reading stored fields.
        boolean shortScreen = isShortScreen(context);
        if (shortScreen) {
            return context.getResources().getDimensionPixelOffset(2131165671);
        } else {
            return context.getResources().getDimensionPixelOffset(2131165634);
        }
    }

    /**
     * Writes one menu type in the format restoreParams reads back: 2 makeup JSON, 1 beauty JSON, 3
     * "path:strength" filter, 10 "path:filterStrength:strength" sticker.
     */
    private void saveParam(int type) {
        if (type == 2) {
            SparseArray<Makeup> array = paramStore.getMakeupParam().getParams();
            if (array != null) {
                List<MakeupTmp> list = new ArrayList<>();
                for (int index = 0; index < array.size(); index++) {
                    Makeup makeup = array.valueAt(index);
                    if (makeup != null) {
                        MakeupTmp tmp = new MakeupTmp();
                        // mRoot is saved as the path that restoreParams later passes to the Makeup
                        // constructor; null slots are left out.
                        tmp.path = makeup.mRoot;
                        tmp.type = array.keyAt(index);
                        tmp.strength = makeup.getStrength();
                        list.add(tmp);
                    }
                }
                // With no non-null slots "[]" is saved, which restoreParams parses into no
                // entries, leaving makeup at its defaults.
                String makeupJson = "[]";
                if (!list.isEmpty()) {
                    Gson gson = new Gson();
                    makeupJson = gson.toJson(list);
                    Logger.debug(TAG, "save makeup " + makeupJson);
                }
                CameraManager2.getInstance().setMakeupConfig(makeupJson);
            }
        } else if (type == 1) {
            BeautyTmp beauty = paramStore.getBeautyParam().getParameterToSave();
            // A null result keeps whatever beauty config was saved before.
            if (beauty != null) {
                Gson gson = new Gson();
                String beautyJson = gson.toJson(beauty);
                Logger.debug(TAG, "save Beauty " + beautyJson);
                CameraManager2.getInstance().setBeautyConfig(beautyJson);
            }
        } else if (type == 3) {
            boolean hasSticker = hasSticker();
            // While a sticker is active the filter config is cleared to an empty string and
            // nothing else is written.
            if (hasSticker) {
                CameraManager2.getInstance().setFilterConfig("");
                return;
            }
            FilterWrapper filter = paramStore.getFilterState().getFilter();
            String path = "";
            float strength = 0f;
            if (filter != null) {
                path = filter.getPath();
                strength = filter.getStrength();
            }
            Logger.debug(TAG, "save filter " + path + ":" + strength);
            // e.g. path p at strength 0.7 is saved as "p:0.7"; no filter gives ":0.0".
            CameraManager2.getInstance().setFilterConfig(path + ":" + strength);
        } else if (type == 10) {
            StickerResource sticker = paramStore.getStickerState().getSticker();
            String path = "";
            float strength = 0f;
            float filterStrength = 0f;
            if (sticker != null) {
                path = sticker.getStickerResPath(context);
                strength = sticker.getStrength();
                // Filter strength is read only when a sticker exists and is stored with it, for
                // restoreParams to set back on the sticker.
                FilterWrapper filter = paramStore.getFilterState().getFilter();
                if (filter != null) {
                    filterStrength = filter.getStrength();
                }
            }
            // No sticker yields ":0.0:0.0", which restoreParams skips because the path is empty.
            String sticker_info = path + ":" + filterStrength + ":" + strength;
            Logger.debug(TAG, "save sticker " + sticker_info);
            CameraManager2.getInstance().setStickerConfig(sticker_info);
        }
    }
}
