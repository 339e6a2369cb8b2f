/*
 * Lazily parses this category's config.json, read through the base loader, into Filter objects,
 * one per path in its "list" array, each placed under the category's root. The display name comes
 * from locale-specific keys and the Chinese name from "name_zh", or else the plain "name".
 * loadConfig is synchronized and parses at most once after a non-empty read; getFilters triggers
 * it and returns the cached list.
 */
package com.lanrovo.render.engine.filter;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.mediabridgelib.bean.Filter;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.asset.loader.BaseBitmapLoader;

public class FilterCategory extends BaseBitmapLoader {
    protected ArrayList<Filter> filters = null;
    private String localizedName = null;
    private String name = null;
    private String chineseName = null;

    public FilterCategory(Context context, String assetPath) {
        super(context, assetPath);
    }

    private String decodeFirstChar(String name) {
        return FirstCharDecoder.getInstance().decode(name);
    }

    /**
     * Falls back from "name_<language>_<country>" to "name_<language>" to "name": a
     * French-Canadian locale tries "name_fr_CA", then "name_fr". Returns null when none exists,
     * and stores "name_zh" into chineseName as a side effect.
     */
    private String getLocalizedName(JSONObject jsonConfig) throws JSONException {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String name = "name_" + language + "_" + country;
        if (jsonConfig.has("name_zh")) {
            chineseName = jsonConfig.getString("name_zh");
        }

        if (jsonConfig.has(name)) {
            return jsonConfig.getString(name);
        } else {
            name = "name_" + language;
            if (jsonConfig.has(name)) {
                return jsonConfig.getString(name);
            } else {
                if (jsonConfig.has("name")) {
                    return jsonConfig.getString("name");
                }

                return null;
            }
        }
    }

    public ArrayList<Filter> getFilters() {
        loadConfig();
        return filters;
    }

    protected synchronized void loadConfig() {
        if (filters != null) {
            return;
        }

        String jsonConfig = loadStringFile("config.json");
        // An empty read leaves filters null, so getFilters returns null and the next call reads
        // the file again.
        if (TextUtils.isEmpty(jsonConfig)) {
            return;
        }

        // The list is assigned before parsing, so a JSONException keeps a partial or empty list
        // and no later call retries.
        filters = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonConfig);

            localizedName = getLocalizedName(jsonObject);
            name = jsonObject.getString("name");
            if (TextUtils.isEmpty(chineseName)) {
                chineseName = name;
            }

            JSONArray categoryPaths = jsonObject.getJSONArray("list");
            int count = categoryPaths.length();
            String categoryName = decodeFirstChar(localizedName);
            for (int i = 0; i < count; ++i) {
                String filterPath = categoryPaths.getString(i);
                // Root "filters/art" and entry "a1" give "filters/art/a1"; the display name is the
                // decoded prefix followed by the entry.
                Filter filter = new Filter(mContext, mRoot + "/" + filterPath);
                filter.setName(categoryName + filterPath, name, chineseName);
                filters.add(filter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
