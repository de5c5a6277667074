/*
 * Holds the facet names and SharedPreferences file and key names that the filter screen shares,
 * plus helpers that wipe stored selections. Each facet's selections live in their own preferences
 * file, named either by the facet name itself (such as "Category") or by one of the fixed names
 * here. clearAllFilters empties a fixed set of those files through clearFilter.
 */
package com.telbevan.humarashop.mobile.filter.v2;

import android.content.Context;
import android.content.SharedPreferences;

public class FilterNewUtils {

    /**
     * Facet names as sent by the server. The activity also opens a preferences file under each
     * facet name, so these double as file names.
     */
    public static String PRICE_RANGE  = "Price Range";
    public static String CATEGORY  = "Category";
    public static String BRAND  = "Brand";

    public static final String SHARED_PREF_CATEGORY = "shared_pref_category";

    public static final String SHARED_PREF_BRAND = "shared_pref_brand";
    public static final String SHARED_PREF_PRICE_RANGE = "shared_pref_price_range";
    public static final String KEY_SHARED_PREF_PRICE_RANGE_MIN = "key_price_range_min";
    public static final String KEY_SHARED_PREF_PRICE_RANGE_MAX = "key_price_range_max";
    public static final String SHARED_PREF_POPULARITY = "shared_pref_popularity";
    public static final String SHARED_PREF_DISCOUNT = "shared_pref_discount";
    public static final String SHARED_PREF_WEIGHT = "shared_pref_weight";
    /**
     * Default slider bounds. The activity casts them to int and treats a stored range equal to 0
     * and 2000 as "no price filter".
     */
    public static float PRICE_RANGE_MIN_VALUE = 0.0f;
    public static float PRICE_RANGE_MAX_VALUE = 2000.0f;


    /**
     * Opens the preferences file named by key and removes every entry in it. commit writes
     * synchronously. A null context does nothing.
     */
    public static void clearFilter(String key, Context context){
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Wipes the Brand, Price Range and Category files and the price-range file. The popularity,
     * discount and weight files are not touched here.
     */
    public static void clearAllFilters(Context context){
        clearFilter(BRAND,context);
        clearFilter(PRICE_RANGE,context);
        clearFilter(SHARED_PREF_PRICE_RANGE,context);
        clearFilter(CATEGORY,context);
    }
}
