/*
 * Serializable store address with lines, town, postal code, phone, area and country, like
 * DeliveryAddress but without recipient name or email.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class StoreAddress implements Serializable {

    public ServiceableArea serviceableArea;
    public Country country;
    public String postalCode;
    public String defaultAddress;
    public String line2;
    public String id;
    public String town;
    public String line1;
    public String phone;

}
