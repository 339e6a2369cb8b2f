/*
 * Holds, in one shared instance, the sticker list read from the asset config, the index of the
 * selected sticker and a cache of each sticker's makeups keyed by its resource path. load reads
 * the list on the calling thread and posts its callback to the main thread. getStickerMakeups
 * builds a sticker's makeups on first use, and getMakeupsForPath looks them up by path.
 * getStickerFilter builds a fresh filter wrapper on each call. release drops the pending
 * callbacks, the list and the cache.
 */
package com.cydelor.selfiecam.menu.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.item.MakeupItem;
import com.cydelor.selfiecam.params.tmp.MakeupTmp;
import com.cydelor.selfiecam.resource.AssetJson;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;
import com.cydelor.selfiecam.resource.model.StickerResource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker list (asset "sticker/config.json") with the sticker selected in it, and the makeups
 * and filter each sticker brings. A sticker's makeups are built once per sticker path, so the ones
 * applied can be found again by path to be removed.
 */
public class MakeupManager {
    private static final String TAG = "MakeupManager";
    private static final String STICKER_LIST = "sticker/config.json";

    public interface Callback {
        void onMakeupLoaded(List<StickerResource> stickers, boolean success);
    }

    private static MakeupManager instance;

    private List<StickerResource> stickers;
    private final Map<String, SparseArray<MakeupItem>> makeupsByPath = new HashMap<>();
    private Handler handler;
    private int selectedIndex = 0;

    /**
     * Created lazily; synchronized so two threads get the same instance.
     */
    public static synchronized MakeupManager getInstance() {
        if (instance == null) {
            instance = new MakeupManager();
        }
        return instance;
    }

    public boolean needsLoad() {
        return stickers == null;
    }

    public void load(Context context, final Callback callback) {
        final List<StickerResource> list = new ArrayList<>();
        JSONArray paths = null;
        JSONObject config = AssetJson.readObject(context, STICKER_LIST);
        if (config != null) {
            paths = config.optJSONArray("list");
        }
        for (int i = 0; paths != null && i < paths.length(); i++) {
            list.add(new StickerResource(context.getApplicationContext(), paths.optString(i)));
        }
        // The list is stored even when the config is missing, as an empty list, so needsLoad
        // returns false after a failed load too.
        stickers = list;
        Logger.debug(TAG, "Stickers loaded: " + list.size());
        if (callback != null) {
            // Success means only that a "list" array was found; an empty array still counts as
            // success.
            final boolean success = paths != null;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMakeupLoaded(list, success);
                }
            });
        }
    }

    /**
     * The stickers of the list, empty before load.
     */
    public List<StickerResource> getStickers() {
        // Before load, a new empty list is returned. After load, the stored list itself is
        // returned.
        return stickers == null ? new ArrayList<StickerResource>() : stickers;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * The sticker's makeups by category, at the sticker's strength.
     */
    public SparseArray<MakeupItem> getStickerMakeups(Context context, StickerResource sticker) {
        if (sticker == null) {
            return new SparseArray<>();
        }
        String path = sticker.getStickerResPath(context);
        SparseArray<MakeupItem> makeups = makeupsByPath.get(path);
        // Built once per path: the strength read the first time is kept for later calls with the
        // same path.
        if (makeups == null) {
            makeups = new SparseArray<>();
            for (MakeupTmp tmp : sticker.getMakeups()) {
                // Keyed by makeup type, so two makeups of the same type leave only the later one.
                makeups.put(tmp.type, new MakeupItem(tmp.path, sticker.getStrength()));
            }
            makeupsByPath.put(path, makeups);
        }
        return makeups;
    }

    /**
     * The makeups built for the sticker at path, empty when none were.
     */
    public SparseArray<MakeupItem> getMakeupsForPath(String path) {
        SparseArray<MakeupItem> makeups = path == null ? null : makeupsByPath.get(path);
        return makeups == null ? new SparseArray<MakeupItem>() : makeups;
    }

    /**
     * The filter the sticker brings at the sticker's filter strength, or null.
     */
    public FilterWrapper getStickerFilter(Context context, StickerResource sticker) {
        if (sticker == null || sticker.getFilterPath() == null) {
            return null;
        }
        String path = sticker.getFilterPath();
        // The name is the last path segment. With no '/', lastIndexOf gives -1, so the whole path
        // is used. A config "name" overrides it.
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONObject config = AssetJson.readObject(context, path + "/config.json");
        if (config != null) {
            name = config.optString("name", name);
        }
        return new FilterWrapper(path, name, name, sticker.getFilterStrength());
    }

    public void release() {
        if (handler != null) {
            // Drops any onMakeupLoaded still queued, so a load's callback may never arrive after
            // release.
            handler.removeCallbacksAndMessages(null);
        }
        // A null list makes needsLoad true again.
        stickers = null;
        makeupsByPath.clear();
        selectedIndex = 0;
    }
}
