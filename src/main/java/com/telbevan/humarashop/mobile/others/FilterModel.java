/*
 * Builds the fixed option lists for categories, filter types, offers, price ranges and sort
 * orders. Each is a fresh list of FilterBean objects tagged with the matching AppConstant kind.
 * Every getter pairs an id array with an info array by index and makes one bean per info entry.
 * The stored context is not read by any of these methods. The filterBeans and filterBean fields
 * are overwritten on each call, but a list returned earlier is unaffected because each call
 * assigns a new ArrayList.
 */
package com.telbevan.humarashop.mobile.others;

import android.content.Context;

import com.telbevan.humarashop.mobile.constant.AppConstant;

import java.util.ArrayList;

public class FilterModel {

    /**
     * Reassigned by every getter, so it holds only the list from the most recent call.
     */
    ArrayList<FilterBean> filterBeans;

    FilterBean filterBean;
    Context context;

    public FilterModel(Context context) {
        this.context = context;
    }

    public ArrayList<FilterBean> getFilterByCategories() {

        String[] filterCatID = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] filterCatInfo = {"Stationary", "Baby products", "House hold products", "Vegetables", "fruits", "Dry Products", "New products", "Resale Products", "Beauty products", "House Made products"};

        filterBeans = new ArrayList<>();
        // The loop runs over the info array's length, so the id and info arrays must stay the same
        // length. An id array shorter than the info array throws ArrayIndexOutOfBoundsException,
        // and extra ids are ignored.
        for (int i = 0; i < filterCatInfo.length; i++) {
            filterBean = new FilterBean(filterCatID[i], filterCatInfo[i], AppConstant.categoryData);
            filterBeans.add(filterBean);
        }
        return filterBeans;
    }

    public ArrayList<FilterBean> getFilterByData() {

        String[] filterByID = {"1", "2", "3", "4", "5"};
        String[] filterByInfo = {"Categories", "Price & Offers", "Popular Products", "New Products", "Second Sales"};

        filterBeans = new ArrayList<>();
        for (int i = 0; i < filterByInfo.length; i++) {
            filterBean = new FilterBean(filterByID[i], filterByInfo[i], AppConstant.filterByData);
            filterBeans.add(filterBean);
        }
        return filterBeans;
    }

    public ArrayList<FilterBean> getFilterByOffers() {
        String[] filterOfferBy = {"1", "2"};
        String[] filterOfferInfo = {"25% off", "50% off"};

        filterBeans = new ArrayList<>();
        for (int i = 0; i < filterOfferInfo.length; i++) {
            filterBean = new FilterBean(filterOfferBy[i], filterOfferInfo[i], AppConstant.offer);
            filterBeans.add(filterBean);
        }
        return filterBeans;
    }

    public ArrayList<FilterBean> getFilterByPrices() {
        String[] filterPriceBy = {"1", "2", "3"};
        // The price ranges are kept as plain strings under ids "1" to "3", and nothing here parses
        // them into numbers.
        String[] filterPriceInfo = {"200-400", "400-600", "800-1000"};

        filterBeans = new ArrayList<>();
        for (int i = 0; i < filterPriceInfo.length; i++) {
            filterBean = new FilterBean(filterPriceBy[i], filterPriceInfo[i], AppConstant.price);
            filterBeans.add(filterBean);
        }
        return filterBeans;
    }

    public ArrayList<FilterBean> getSortByData() {

        // The seven sort orders get ids "1" to "7" in the same order as their labels.
        String[] sortByID = {"1", "2", "3", "4", "5", "6", "7"};
        String[] sortByInfo = {"Low to High", "High to Low", "Most Discounted", "Most Viewed", "Popular", "Most Liked", "Most Rated"};

        filterBeans = new ArrayList<>();
        for (int i = 0; i < sortByInfo.length; i++) {
            filterBean = new FilterBean(sortByID[i], sortByInfo[i], AppConstant.SortByData);
            filterBeans.add(filterBean);
        }
        return filterBeans;
    }


}
