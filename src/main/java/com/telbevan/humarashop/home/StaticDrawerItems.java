/*
 * Integer codes for fixed drawer entries. The values run 0 to 4 and then 6, and no constant equals
 * 5.
 */
package com.telbevan.humarashop.home;

public class StaticDrawerItems {

    public static final int COMP_INFO = 0;
    public static final int MY_PROFILE = 1;
    public static final int CHANGE_STORE = 2;
    public static final int SMART_LIST = 3;
    public static final int CONNECT_WITH_HS = 4;
    public static final int SETTINGS = 6;



}
