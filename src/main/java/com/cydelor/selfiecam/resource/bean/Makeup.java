/*
 * Builds a makeup from its asset folder: the base item starts with the path and strength 0.6, then
 * the folder's config.json may replace the name and strength.
 */
package com.cydelor.selfiecam.resource.bean;

import android.content.Context;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.resource.AssetJson;
import com.cydelor.selfiecam.menu.item.MakeupItem;

import org.json.JSONObject;

/**
 * A makeup of the makeup menu, read from the config.json in its asset folder (name and default
 * strength).
 */
public class Makeup extends MakeupItem {
    private static final String TAG = "Makeup";
    private String name;

    public Makeup(Context context, String path) {
        super(path, 0.6f);
        JSONObject config = AssetJson.readObject(context, path + "/config.json");
        if (config == null) {
            Logger.debug(TAG, "No config in " + path);
            // Without a config the name is the last path segment, e.g. "makeup/lip/red" gives
            // "red", and the strength stays 0.6.
            name = path.substring(path.lastIndexOf('/') + 1);
            return;
        }
        name = config.optString("name", path.substring(path.lastIndexOf('/') + 1));
        // A config without "strength" keeps the 0.6 set above.
        strength = (float) config.optDouble("strength", strength);
    }

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return mRoot + "/icon.png";
    }
}
