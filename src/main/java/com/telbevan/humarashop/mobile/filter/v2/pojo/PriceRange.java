package com.telbevan.humarashop.mobile.filter.v2.pojo;

/**
 * PriceRange POJO: the selected minimum and maximum price.
 */
public class PriceRange {

    private int minValue;

    private int maxValue;

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
