/*
 * Plain field holder; purchase reporting reads its hsid, productName, brand and hierarchy.
 */
package com.telbevan.humarashop.anaylitics;

public class AnonymizeProduct {
    public String hsid;
    public String productName;
    public String productBrand;
    public String brand;
    public String hierarchy;
}
