package com.cydelor.selfiecam.resource.model;

import android.content.Context;

import com.cydelor.selfiecam.params.tmp.MakeupTmp;
import com.cydelor.selfiecam.resource.AssetJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker: its asset folder (what the renderer loads) and, from the folder's config.json, its
 * name and the filter and makeups it brings. strength is the strength of its makeups.
 */
public class StickerResource {
    private final String root;
    private String name;
    private String filterPath;
    private float filterStrength;
    private float strength = 0.6f;
    private final List<MakeupTmp> makeups = new ArrayList<>();

    public StickerResource(Context context, String root) {
        this.root = root;
        name = root.substring(root.lastIndexOf('/') + 1);
        JSONObject config = AssetJson.readObject(context, root + "/config.json");
        if (config == null) {
            return;
        }
        name = config.optString("name", name);
        JSONObject filter = config.optJSONObject("filter");
        if (filter != null) {
            filterPath = filter.optString("path", null);
            filterStrength = (float) filter.optDouble("strength", 0.7);
        }
        strength = (float) config.optDouble("strength", strength);
        JSONArray list = config.optJSONArray("makeups");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null || item.optString("path", "").isEmpty()) {
                continue;
            }
            MakeupTmp makeup = new MakeupTmp();
            makeup.path = item.optString("path");
            makeup.type = item.optInt("type");
            makeups.add(makeup);
        }
    }

    public String getStickerResPath(Context context) {
        return root;
    }

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return root + "/icon.png";
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * Folder of the filter the sticker brings, or null.
     */
    public String getFilterPath() {
        return filterPath;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    public void setFilterStrength(float filterStrength) {
        this.filterStrength = filterStrength;
    }

    /**
     * The makeups the sticker brings: path and category (type) of each.
     */
    public List<MakeupTmp> getMakeups() {
        return makeups;
    }
}
