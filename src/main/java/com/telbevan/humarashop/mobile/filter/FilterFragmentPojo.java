/*
 * One filter row: a checked flag plus ids and display names for up to three hierarchy levels.
 */
package com.telbevan.humarashop.mobile.filter;

public class FilterFragmentPojo {

    public boolean isChecked;
    public String hierarchy1_id;
    public String hierarchy2_id;
    public String hierarchy3_id;


    public String hierarchy1;
    public String hierarchy2;
    public String hierarchy3;

}
