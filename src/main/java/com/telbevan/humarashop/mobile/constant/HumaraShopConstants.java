package com.telbevan.humarashop.mobile.constant;

/**
 * Static switch, not final, so it can be changed at runtime.
 */
public class HumaraShopConstants {

    public static boolean isAppsFlyerEnable = false;//true - To Enable Apps Flyer

}
