/*
 * Pairs a numeric and a string view type with untyped banner data for one home-page item.
 */
package com.telbevan.humarashop.hybris;

public class HomePageViewModel{

    public int viewType;
    public String strViewType;
    public Object bannerData;


}
