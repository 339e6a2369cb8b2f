/*
 * Keeps one process-wide list of filters read from assets, plus the index of the one in use. load
 * parses the list only while it is empty, restores the saved choice from CameraManager2 and posts
 * the result to the main thread. Callers move the current index with setCurrentIndex or
 * switchFilter. Neither of those notifies, so callers must call notifyFilterChanged themselves for
 * listeners to hear of it. release empties everything, so the next load reads the assets again.
 */
package com.cydelor.selfiecam.menu.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.selfiecam.camera.setting.CameraManager2;
import com.cydelor.selfiecam.resource.AssetJson;
import com.cydelor.selfiecam.resource.bean.FilterWrapper;
import com.lanrovo.render.engine.filter.FilterCategory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import res.asset.loader.BaseBitmapLoader;

/**
 * The filter list (asset folder "filters", read through FilterCategory) and the filter in use.
 * load picks the filter kept in CameraManager2's filter config ("path:strength") as current and
 * reports on the main thread.
 */
public class FilterManager {
    private static final String TAG = "FilterManager";
    private static final String FILTER_ROOT = "filters";

    public interface Callback {
        void onFilterParsed(List<BaseBitmapLoader> loaders, boolean success);
    }

    /**
     * Told when the current filter changes, e.g. by a swipe on the preview.
     */
    public interface FilterChangeListener {
        void onFilterChanged(int index);
    }

    private static FilterManager instance;

    private final List<FilterWrapper> filters = new ArrayList<>();
    private final List<BaseBitmapLoader> loaders = new ArrayList<>();
    private final List<FilterChangeListener> changeListeners = new ArrayList<>();
    /**
     * Made on the first load that has a callback, and kept after release.
     */
    private Handler handler;
    /**
     * Kept within 0..size-1 by setCurrentIndex and switchFilter. It is 0 while the list is empty.
     */
    private int currentIndex = 0;

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    public void load(Context context, final Callback callback) {
        // Parsing runs once per fill. Later calls reuse the list and only report it again.
        if (filters.isEmpty()) {
            parse(context.getApplicationContext());
            restoreCurrent();
        }
        final boolean success = !filters.isEmpty();
        Logger.debug(TAG, "Filters parsed: " + filters.size());
        if (callback != null) {
            // A copy, so a later release or parse does not change the list the callback receives.
            final List<BaseBitmapLoader> result = new ArrayList<>(loaders);
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main looper even when load was called there, so the callback
                    // always comes after load returns.
                    callback.onFilterParsed(result, success);
                }
            });
        }
    }

    private void parse(Context context) {
        FilterCategory category = new FilterCategory(context, FILTER_ROOT);
        List<Filter> list = category.getFilters();
        // With no list, filters stays empty and the next load tries again.
        if (list == null) {
            return;
        }
        for (Filter filter : list) {
            String path = filter.getPath();
            JSONObject config = AssetJson.readObject(context, path + "/config.json");
            // The default name is the last path segment, e.g. "filters/pink" gives "pink".
            String englishName = path.substring(path.lastIndexOf('/') + 1);
            String name = englishName;
            float strength = 1f;
            if (config != null) {
                englishName = config.optString("name", englishName);
                // The language-specific key, e.g. "name_fr" for French, falls back to the English
                // name.
                name = config.optString("name_" + Locale.getDefault().getLanguage(), englishName);
                strength = (float) config.optDouble("strength", strength);
            }
            filters.add(new FilterWrapper(path, name, englishName, strength));
        }
        // The category is kept as a bitmap loader for the callback.
        loaders.add(category);
    }

    private void restoreCurrent() {
        String config = CameraManager2.getInstance().getFilterConfig();
        // The config is "path:strength" split at the last colon. For example, "filters/pink:0.8"
        // gives path "filters/pink" and strength 0.8.
        int split = config.lastIndexOf(':');
        // No colon (-1) or an empty path (0) leaves the current index at 0.
        if (split <= 0) {
            return;
        }
        String path = config.substring(0, split);
        for (int i = 0; i < filters.size(); i++) {
            if (TextUtils.equals(filters.get(i).getPath(), path)) {
                currentIndex = i;
                // A bad strength still makes the filter current, and it keeps the strength from
                // its config.
                try {
                    filters.get(i).setStrength(Float.parseFloat(config.substring(split + 1)));
                } catch (NumberFormatException e) {
                    Logger.debug(TAG, "Bad filter strength in " + config);
                }
                Logger.debug(TAG, "Restore filter " + path);
                return;
            }
        }
    }

    public List<FilterWrapper> getFilters() {
        return Collections.unmodifiableList(filters);
    }

    /**
     * The original filter, or null before load.
     */
    public FilterWrapper getDefaultFilter() {
        return filters.isEmpty() ? null : filters.get(0);
    }

    public FilterWrapper getCurrentFilter() {
        return filters.isEmpty() ? null : filters.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        if (index >= 0 && index < filters.size()) {
            currentIndex = index;
        }
    }

    /**
     * Moves the current filter by offset (1 = next, -1 = previous), wrapping around the list.
     */
    public void switchFilter(int offset) {
        if (filters.isEmpty()) {
            return;
        }
        int size = filters.size();
        // Java's % keeps the sign of the dividend, so size is added back. Index 0, offset -1 and
        // size 5 give (-1 + 5) % 5 = 4.
        currentIndex = ((currentIndex + offset) % size + size) % size;
    }

    public void addFilterChangeListener(FilterChangeListener listener) {
        // Duplicates are ignored, so a listener registered twice hears each change once.
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeFilterChangeListener(FilterChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void notifyFilterChanged() {
        // Iterates over a copy, so a listener may remove itself while being told.
        for (FilterChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onFilterChanged(currentIndex);
        }
    }

    /**
     * Forgets the list, the listeners and the current filter; the next load reads them again.
     */
    public void release() {
        if (handler != null) {
            // Drops any pending load callback, so it does not run after the list is cleared.
            handler.removeCallbacksAndMessages(null);
        }
        filters.clear();
        loaders.clear();
        changeListeners.clear();
        currentIndex = 0;
    }
}
