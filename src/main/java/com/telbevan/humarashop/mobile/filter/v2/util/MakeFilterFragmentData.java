/*
 * Gathers facet selections into two separate stores. addDatatoJsonObject appends a {name,
 * values:[{name}]} entry to a shared JSON array, which getFilterData wraps under "facets".
 * createDatatoFilter puts value lists into an insertion-ordered map, which callFilter unpacks into
 * parallel key and value lists on an Intent for FilterNewActivity. Neither store reads the other,
 * so data must go into the one that is read later.
 */
package com.telbevan.humarashop.mobile.filter.v2.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.filter.v2.activity.FilterNewActivity;
import com.telbevan.humarashop.mobile.filter.v2.pojo.Facets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeFilterFragmentData {


    /**
     * Grows with every addDatatoJsonObject call and is never cleared on an instance.
     */
    JSONArray facetsArray = new JSONArray();
    /**
     * Gson's LinkedTreeMap keeps insertion order, which fixes the order of the keys and values
     * that callFilter sends.
     */
    LinkedTreeMap<String, ArrayList<Facets.Values>> tempFilterData = new LinkedTreeMap<>();

    /**
     * Only each value's name is copied; selected, count and query are dropped. Example: "Brand"
     * with values A and B appends {"name":"Brand","values":[{"name":"A"},{"name":"B"}]}. The array
     * put comes last, so an entry that hits a JSONException is not appended.
     */
    public void addDatatoJsonObject(String jsonObjectString, ArrayList<Facets.Values> arraylist) {
        JSONObject filterData = null;
        try {
            filterData = new JSONObject();
            filterData.put("name", jsonObjectString);
            JSONArray value = new JSONArray();

            for (Facets.Values arrayData : arraylist) {
                JSONObject filterJsonObject = new JSONObject();
                filterJsonObject.put("name", arrayData.name);
                value.put(filterJsonObject);
            }
            filterData.put("values", value);
            facetsArray.put(filterData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lists are filled in the same map iteration, so index i of "keys" pairs with index i of
     * "values". Keys pass through CommonService.toCamelCase, while the lists are sent as stored.
     */
    public Intent callFilter(Context context, boolean isofferChecked, boolean isPLPPage) {
        Intent intent = new Intent(context, FilterNewActivity.class);
        ArrayList <String> key = new ArrayList<>();
        ArrayList <ArrayList<Facets.Values>> arrayLists = new ArrayList<>();
        Set set2 = gettempFilterData().entrySet();
        Iterator iterator2 = set2.iterator();

        while (iterator2.hasNext()) {
            Map.Entry me2 = (Map.Entry) iterator2.next();
            key.add(CommonService.toCamelCase((String) me2.getKey()));
            arrayLists.add((ArrayList<Facets.Values>) me2.getValue());
        }
        intent.putExtra("keys", key);
        intent.putExtra("values", arrayLists);
        intent.putExtra("isofferChecked", isofferChecked);
        intent.putExtra("isPLPpage", isPLPPage);

        return intent;
    }

    /**
     * Putting a name again replaces its list.
     */
    public void createDatatoFilter(String name, ArrayList<Facets.Values> arrayList) {
        tempFilterData.put(name, arrayList);
    }

    /**
     * A new wrapper is built on each call around the same array, so each result holds every entry
     * added so far.
     */
    public String getFilterData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("facets", facetsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns the live map, so a caller's changes show up in later callFilter results.
     */
    public LinkedTreeMap<String, ArrayList<Facets.Values>> gettempFilterData() {
        return tempFilterData;
    }
}
