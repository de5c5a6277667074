/*
 * Holds a message code plus a brand entry shape made of store id, brand id and brand name.
 */
package com.telbevan.humarashop.martjack.responsepojo;

public class FilterBrandData {
    public String messagecode;

    public class BrandList {
        public String storeid;
        public String brandid;
        public String brand;
    }
}
