/*
 * Mutable record of one filter string and whether it is selected.
 */
package com.telbevan.humarashop.mobile.filter.v2.pojo;

public class FilterItems {

    public boolean isSelected;
    public String FilterString;

    public FilterItems() {
    }
}
