/*
 * Holds one row of the category drawer: its label, child count, hierarchy id, product count, icon
 * URL and rank, all as public fields.
 */
package com.telbevan.humarashop.home;

public class CategoryPojo {
    public String desc;
    public int categorylength;
    public String hier_id;
    public String countfortree;
    public String iconURL;
    public String rank;
}
