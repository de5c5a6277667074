/*
 * Holds app-wide values: a no-data message string and distinct integer codes that label filter,
 * sort, category, price and offer data.
 */
package com.telbevan.humarashop.mobile.constant;

public class AppConstant {
    public static String NO_DATA = "No Data Found";
    public static int filterByData = 2;
    public static int SortByData = 1;
    public static int categoryData = 3;
    public static int categories = 4;
    public static int price_products = 5;
    public static int price = 6;
    public static int offer = 7;
}
