/*
 * Builds the sort options, each with a code, a label from the app's string resources and a
 * selected flag. Popularity is preselected in both variants. The PLP variant uses hyphenated
 * direction codes and adds relevance unless isFromBrand is set. Both variants refill one list
 * field, so a later call on the same instance empties and reuses the list returned earlier.
 */
package com.telbevan.humarashop.mobile.filter.v2.util;

import com.telbevan.humarashop.hybris.Sorts;
import com.telbevan.humarashop.mobile.AppController;
import com.telbevan.humarashop.mobile.R;

import java.util.ArrayList;

public class SortData {


    /**
     * Shared by both builders and returned to callers itself, not as a copy.
     */
    ArrayList<Sorts> sortList = new ArrayList<>();

    public ArrayList<Sorts> createSortingData() {

        AppController appController = AppController.getInstance();
        // Clearing first keeps repeated calls from doubling the options.
        sortList.clear();

        Sorts sort = new Sorts();
        sort.selected = false;
        sort.code = "discount";
        sort.name = appController.getString(R.string.tag_discount);
        sortList.add(sort);

        sort = new Sorts();
        sort.selected = false;
        sort.code = "priceascending";
        sort.name = appController.getString(R.string.tag_sort_low_high);
        sortList.add(sort);

        sort = new Sorts();
        sort.selected = false;
        sort.code = "pricedescending";
        sort.name = appController.getString(R.string.tag_sort_high_low);
        sortList.add(sort);

        sort = new Sorts();
        // Popularity is the only option marked selected, making it the default.
        sort.selected = true;
        sort.code = "popularity";
        sort.name = appController.getString(R.string.tag_sort_popularity);
        sortList.add(sort);

        return sortList;
    }

    /**
     * Example: isFromBrand false gives five options ending with relevance. True gives four, in the
     * same order as createSortingData but with codes such as "price-asc".
     */
    public ArrayList<Sorts> createSortingDataForPLP(boolean isFromBrand) {

        AppController appController = AppController.getInstance();
        sortList.clear();

        Sorts sort = new Sorts();
        sort.selected = false;
        sort.code = "discount-desc";
        sort.name = appController.getString(R.string.tag_discount);
        sortList.add(sort);

        sort = new Sorts();
        sort.selected = false;
        sort.code = "price-asc";
        sort.name = appController.getString(R.string.tag_sort_low_high);
        sortList.add(sort);

        sort = new Sorts();
        sort.selected = false;
        sort.code = "price-desc";
        sort.name = appController.getString(R.string.tag_sort_high_low);
        sortList.add(sort);

        sort = new Sorts();
        sort.selected = true;
        sort.code = "popularity-desc";
        sort.name = appController.getString(R.string.tag_sort_popularity);
        sortList.add(sort);

        // Relevance is appended last, so it only ever follows popularity.
        if (!isFromBrand) {
            sort = new Sorts();
            sort.selected = false;
            sort.code = "relevance";
            sort.name = appController.getString(R.string.tag_sort_relevance);
            sortList.add(sort);
        }

        return sortList;
    }

}
