/*
 * Builds the ordered filter list from category paths kept in the "FilterFactory"
 * SharedPreferences, where each list is stored as a count under a key plus one path under
 * key+index. init must run first with a Context, since the other helpers read appContext. It
 * gathers every category's filters and sets the bling and particle ones aside. It then rewrites
 * the default block into the defaultFilterPaths order and inserts the bling and particle blocks
 * after "purity". saveToPrefs writes the result under the dated keys, and the undated category
 * keys are then removed; all of this state is static and shared by every caller.
 */
package com.lanrovo.render.engine.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cydelor.mediabridgelib.bean.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterFactory {
    /**
     * Opened lazily by whichever helper needs it first, and only when appContext is set.
     */
    private static SharedPreferences prefs = null;

    private static final String styleNames[] = {
            "art",
            "film",
            "time",
            "leica",
            "color",
            "old",
            "lomo",
            "fresh",
            "shine",
            "bling",
    };

    public static Filter normalFilter = null;
    public static Filter softFilter = null;
    public static Filter vintageFilter = null;
    public static Filter sharpFilter = null;
    public static Filter brightFilter = null;
    public static Filter colorAdjustFilter = null;
    public static Filter bwFilter = null;
    public static Filter skinFilter = null;

    private static Context appContext = null;
    /**
     * These paths take this order at the head of the bling block; prependFilters adds all of them
     * even if the category lacks some.
     */
    private static String blingFilterPaths[] = {
            "filters/bling/Origin",
            "filters/bling/Multi",
            "filters/bling/Gold",
    };
    
    private static String particleFilterPaths[] = {
            "filters/particle/star",
            "filters/particle/snow",
            "filters/particle/flower",
            "filters/particle/music",
            "filters/particle/Ariel",
            "filters/particle/Elsa",
            "filters/particle/Aurora",
            "filters/particle/Belle"
    };

    /**
     * The fixed order for the head of the default block; all eight are inserted whether or not the
     * category listed them.
     */
    private static String defaultFilterPaths[] = {
            "filters/default/Girly",
            "filters/default/new001",
            "filters/default/miracle",
            "filters/default/new002",
            "filters/default/Glimmer",

            "filters/default/new2",
            "filters/default/purity",
            "filters/default/violet"
    };

    /**
     * Set even when no categories are stored, so init does nothing on any later call in the
     * process.
     */
    private static boolean initialized = false;
    static boolean inProgress = false;
    private static FilterCategory categoryArray[] = null;

    private static FilterCategory defaultCategory = null;
    private static FilterCategory blingCategory = null;
	private static FilterCategory particleCategory = null;
    private static FilterCategory stickerCategory = null;
    private static FilterCategory colorCategory = null;
    private static FilterCategory lomoCategory = null;
    private static FilterCategory timeCategory = null;
    private static FilterCategory artCategory = null;
    private static FilterCategory filmCategory = null;
    private static FilterCategory leicaCategory = null;
    private static List<FilterCategory> categories;
    /**
     * Stays null until init finds at least one stored category.
     */
    private static List<Filter> filterList = null;
    private static List<Filter> favoriteFilters = null;

    private static boolean saved = false;

    /**
     * Reads categories from the category_list keys, or from the dated keys they were moved to,
     * then stores them under the dated key and removes the old keys. With no stored categories it
     * marks itself initialized and filterList stays null.
     */
    public static void init (Context context) {
        if (initialized) {
            return;
        }

        appContext = context;

        categories = loadCategories("category_list");
        if (null == categories) {
            categories = loadCategories("category_list_20180424");
        }
        if (null == categories || 0 == categories.size()) {
            initialized = true;
            return;
        }
        filterList = new ArrayList<Filter>();
        List<Filter> tempDefaultFilters = null;
        ArrayList<Filter> blingFilters = null;
		ArrayList<Filter> particleFilters = null;

        for (FilterCategory category : categories) {
            // There is no else here, so default filters also fall through to the last branch and
            // are added to filterList; that is what lets indexOf find their position below.
            if (category.getPath().equals("filters/default")) {
                tempDefaultFilters = category.getFilters();
            }

            if (category.getPath().equals("filters/bling")) {
                blingFilters = category.getFilters();
            }
			else if (category.getPath().equals("filters/particle")){
				particleFilters = category.getFilters();
			}
			 else {
                if (null != category.getFilters())
                    filterList.addAll(category.getFilters());
            }
        }

        // put the default filters into their fixed order, at the place the category had in the list
        if (tempDefaultFilters != null && tempDefaultFilters.size() > 0) {
            // With filterList [a, d1, d2, c], where d1 and d2 are defaults, indexToAdd is 1; after
            // removal the list is [a, c], and the reordered defaults go back in at index 1.
            int indexToAdd = filterList.indexOf(tempDefaultFilters.get(0));
            filterList.removeAll(tempDefaultFilters);
            final List<Filter> newDefaultFilters = new ArrayList<Filter>(tempDefaultFilters.size());
            for(String filterPath : defaultFilterPaths) {
                final Filter filter = new Filter(context, filterPath);
                newDefaultFilters.add(filter);
                // Drops any entry equal by Filter.equals, so a fixed path is not listed twice;
                // this mutates the list the category itself caches.
                tempDefaultFilters.remove(filter);
            }
            // The eight fixed filters come first, then the category's other filters in their
            // original order.
            tempDefaultFilters.addAll(0, newDefaultFilters);
            filterList.addAll(indexToAdd, tempDefaultFilters);
        }

        // bling and particle filters go right after "purity"
        int indexToAdd = filterList.indexOf(new Filter(context, "filters/default/purity"));
        // When "purity" is absent, the bling and particle filters are left out of filterList
        // entirely.
        if (indexToAdd != -1) {
            indexToAdd += 1;
            List<Filter> newFilters = prependFilters(blingFilterPaths, blingFilters);
            if (newFilters != null && newFilters.size() > 0) {
                filterList.addAll(indexToAdd, newFilters);
                // Moves past the bling block so particle filters follow it: purity at 6 and three
                // bling filters put bling at 7 to 9 and particle from 10.
                indexToAdd += newFilters.size();
            }
            newFilters = prependFilters(particleFilterPaths, particleFilters);
            if (newFilters != null && newFilters.size() > 0) {
                filterList.addAll(indexToAdd, newFilters);
            }
        }

        // Writes the dated keys before the undated "category_list" keys are removed, so the next
        // start finds its categories under the dated key.
        saveToPrefs();
        removeCategories(categories, "category_list");     
        initialized = true;
    }

    /**
     * Each save helper skips a null or empty list, so that list's previously stored keys stay as
     * they were.
     */
    public static void saveToPrefs() {
        saveFilters(appContext, filterList, "filter_list_20180424");
        saveFilters(appContext, favoriteFilters, "favorite_filter_list");
        saveCategories(appContext, categories, "category_list_20180424");
    }

    private static void saveFilters(Context context, List<Filter> list, String destFile) {
        if( null == list ) return;

        Log.d("FilterFactory", "saveFiltersToFile: listSize=" + list.size() + " ,destFile=" + destFile);
        if( null == list ) return;
        if( 0 == list.size() ) return;

        if( null == prefs ) {
            if( null == appContext ) return;
            prefs = appContext.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        }

        // The count goes under destFile and each path under destFile followed by its index, so the
        // first path is under "filter_list_201804240"; each put is applied on its own.
        prefs.edit().putInt( destFile, list.size() ).apply();
        for (int i = 0; i < list.size(); i++) {
            final Filter filter = list.get(i);
            String mConfigPath = filter.getPath();

            prefs.edit().putString( destFile + i, mConfigPath ).apply();
        }
    }

    // Moves the filters of the given paths to the front of the list.
    private static List<Filter> prependFilters(String filterPaths[], List<Filter> totalFilters) {
        if (filterPaths == null || totalFilters == null || appContext == null) {
            return null;
        }
        if (totalFilters != null && totalFilters.isEmpty()) {
            return totalFilters;
        }

        List<Filter> newFilters = new ArrayList<Filter>(filterPaths.length);
        for (String filterPath : filterPaths) {
            final Filter filter = new Filter(appContext, filterPath);
            newFilters.add(filter);
        }

        final Iterator<Filter> it = newFilters.iterator();
        while (it.hasNext()) {
            Filter filter = it.next();
            // Removal depends on Filter.equals matching a freshly built Filter against a stored
            // one.
            totalFilters.remove(filter);
        }

        totalFilters.addAll(0, newFilters);
        return totalFilters;
    }

    public static Filter getColorAdjustFilter() {
        if (colorAdjustFilter == null) {
            // Built on the first call with whatever appContext holds at that moment, then reused.
            colorAdjustFilter = new Filter(appContext, "PhotoEditorSDK/colorAdjust");
        }
        return colorAdjustFilter;
    }

    private static void removeCategories(List<FilterCategory> list, String destFile ) {
        if (list == null) {
            return;
        }

        Log.d("FilterFactory", "removeCategoryFromFile: listSize=" + list.size() + " ,destFile=" + destFile);
        if (list.size() == 0) return;

        if (prefs == null) {
            if (appContext == null) return;
            prefs = appContext.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = prefs.edit();
        // Removes as many indexed keys as the given list has, which can differ from the count
        // stored under destFile.
        editor.remove(destFile);

        int i = 0;
        for (; i < list.size(); i++) {
            editor.remove(destFile + i);
        }
        editor.apply();
    }

    private static void saveCategories(Context context, List<FilterCategory> list, String destFile) {
        if( null == list ) return;

        Log.d("FilterFactory", "saveCategoryToFile: listSize=" + list.size() + " ,destFile=" + destFile);
        if( 0 == list.size() ) return;

        if( null == prefs ) {
            if( null == appContext ) return;
            prefs = appContext.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The count includes null entries, whose indexed keys are not written.
        editor.putInt( destFile, list.size() );
        for ( int i = 0; i < list.size(); i++ ) {
            FilterCategory f = list.get(i);
            if (f != null) {
                String mConfigPath = f.getPath();
                editor.putString( destFile + i, mConfigPath );
            }
        }
        editor.apply();
    }

    private static List<FilterCategory> loadCategories( String destFile ) {
        if (null == appContext) {
            return null;
        }

        if( null == prefs ) {
            prefs = appContext.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        }

        int count = prefs.getInt( destFile, 0 );
        Log.v("FilterFactory", "getCategoryList:" + count );
        // A zero or absent count yields null rather than an empty list, which sends init on to the
        // dated key.
        if( 0 == count ) return null;

        List<FilterCategory> categoryList = new ArrayList<FilterCategory>();
        for ( int i = 0; i < count; i++ ) {
            String path = prefs.getString(destFile + i, "");
            if (path != "")
                categoryList.add(new FilterCategory(appContext,path));
        }

        return categoryList;
    }
}
