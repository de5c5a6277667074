/*
 * Holds one option from a filter or sort list as an id and an info string. The constructor stores
 * them in whichever of five id/info field pairs matches the kind passed in, and the other pairs
 * stay null. A reader should therefore call the getters for the same kind the bean was built with.
 * Getters and setters read and write the ten fields directly, with no checks.
 */
package com.telbevan.humarashop.mobile.others;

import com.telbevan.humarashop.mobile.constant.AppConstant;

public class FilterBean {

    /**
     * Each kind owns one id field and one info field, and the constructor writes at most one of
     * these pairs.
     */
    private String sortByInfo;
    private String sortByInfoId;
    private String filterByInfoId;
    private String filterByInfo;
    private String categoryInfo;
    private String categoryInfoId;
    private String filterByPriceInfo;
    private String filterByPriceId;
    private String filterByOfferInfo;
    private String filterByOfferId;

    /**
     * The int value is compared with the AppConstant kind constants in order, and the first match
     * receives dataId and dataInfo. A value that matches none leaves all ten fields null. For
     * example, FilterBean("3", "800-1000", AppConstant.price) fills only filterByPriceId and
     * filterByPriceInfo.
     */
    public FilterBean(String dataId, String dataInfo, int value) {

        if (value == AppConstant.SortByData) {
            sortByInfoId = dataId;
            sortByInfo = dataInfo;
        } else if (value == AppConstant.filterByData) {
            filterByInfoId = dataId;
            filterByInfo = dataInfo;
        } else if (value == AppConstant.categoryData) {
            categoryInfoId = dataId;
            categoryInfo = dataInfo;
        } else if (value == AppConstant.price) {
            filterByPriceId = dataId;
            filterByPriceInfo = dataInfo;
        } else if (value == AppConstant.offer) {
            filterByOfferId = dataId;
            filterByOfferInfo = dataInfo;
        }
    }

    public String getCategoryInfo() {
        return categoryInfo;
    }

    public String getCategoryInfoId() {
        return categoryInfoId;
    }

    public String getFilterByInfo() {
        return filterByInfo;
    }

    public String getFilterByInfoId() {
        return filterByInfoId;
    }

    public String getFilterByOfferId() {
        return filterByOfferId;
    }

    public String getFilterByOfferInfo() {
        return filterByOfferInfo;
    }

    public String getFilterByPriceId() {
        return filterByPriceId;
    }

    public String getFilterByPriceInfo() {
        return filterByPriceInfo;
    }

    public String getSortByInfo() {
        return sortByInfo;
    }

    public String getSortByInfoId() {
        return sortByInfoId;
    }


    /**
     * Nothing in the setters clears the other pairs. A bean built as one kind can therefore also
     * carry values of another kind once these setters are called.
     */
    public void setCategoryInfo(String categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public void setCategoryInfoId(String categoryInfoId) {
        this.categoryInfoId = categoryInfoId;
    }

    public void setFilterByInfo(String filterByInfo) {
        this.filterByInfo = filterByInfo;
    }

    public void setFilterByInfoId(String filterByInfoId) {
        this.filterByInfoId = filterByInfoId;
    }

    public void setFilterByOfferId(String filterByOfferId) {
        this.filterByOfferId = filterByOfferId;
    }

    public void setFilterByOfferInfo(String filterByOfferInfo) {
        this.filterByOfferInfo = filterByOfferInfo;
    }

    public void setFilterByPriceId(String filterByPriceId) {
        this.filterByPriceId = filterByPriceId;
    }

    public void setFilterByPriceInfo(String filterByPriceInfo) {
        this.filterByPriceInfo = filterByPriceInfo;
    }

    public void setSortByInfo(String sortByInfo) {
        this.sortByInfo = sortByInfo;
    }

    public void setSortByInfoId(String sortByInfoId) {
        this.sortByInfoId = sortByInfoId;
    }
}
