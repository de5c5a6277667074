/*
 * Callback contract a filter list uses to report which facet entry was tapped.
 */
package com.telbevan.humarashop.mobile.filter.v2;

public interface FilterItemClickListener {

    void onItemClick(String from,int position);
}
