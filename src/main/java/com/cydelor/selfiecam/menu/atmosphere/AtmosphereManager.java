/*
 * A process-wide singleton holding the atmosphere folder list, read lazily from the asset config,
 * and the current choice as a path and index pair. getAtmospheres caches the list until release,
 * which also resets the choice to none. After that, the next call reads the asset again.
 */
package com.cydelor.selfiecam.menu.atmosphere;

import android.content.Context;

import com.cydelor.selfiecam.resource.AssetJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The atmosphere list (asset "atmosphere/config.json": folders holding icon.png and the
 * atmosphere image atmosphere.png) and the atmosphere chosen in the editor (null, -1 = none).
 */
public class AtmosphereManager {
    private static final String ATMOSPHERE_LIST = "atmosphere/config.json";

    private static AtmosphereManager instance;

    private List<String> atmospheres;
    private String currentPath;
    private int currentIndex = -1;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AtmosphereManager getInstance() {
        if (instance == null) {
            instance = new AtmosphereManager();
        }
        return instance;
    }

    /**
     * Folders of the atmospheres, read once.
     */
    public List<String> getAtmospheres(Context context) {
        if (atmospheres == null) {
            atmospheres = new ArrayList<>();
            JSONObject config = AssetJson.readObject(context, ATMOSPHERE_LIST);
            // A missing config or "list" array leaves the cached list empty rather than null, so
            // the asset is not read again until release.
            JSONArray list = config == null ? null : config.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                atmospheres.add(list.optString(i));
            }
        }
        return atmospheres;
    }

    /**
     * Path and index are stored as given, with no check that they match.
     */
    public void setCurrent(String path, int index) {
        currentPath = path;
        currentIndex = index;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void release() {
        atmospheres = null;
        setCurrent(null, -1);
    }
}
