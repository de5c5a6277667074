/*
 * Flattens the category filter so that each item carries all three hierarchy levels at once, with
 * a name, id, rank and count for each level.
 */
package com.telbevan.humarashop.martjack.responsepojo;

public class FilterCategoryData {
    public String messagecode;
    public CategoryInfo categoryinfo;

    public class CategoryInfo {
        public CategoryItems[] categoryitems;
    }

    public class CategoryItems {
        public String storeid;
        public String h3catname;
        public String h2catname;
        public String h1catname;
        /**
         * cat1, cat2 and cat3 pair with h1catname, h2catname and h3catname; ranks and counts are
         * strings, so parse them before sorting numerically.
         */
        public String cat1;
        public String cat2;
        public String cat3;
        public String h3rank;
        public String h1rank;
        public String h2rank;
        public String h3count;
        public String h1count;
        public String h2count;
    }
}
