/*
 * Serializable delivery address that combines the recipient's name, email and phone with address
 * lines, town, postal code, a serviceable area and a country.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class DeliveryAddress implements Serializable {

    public ServiceableArea serviceableArea;

    public Country country;

    public String postalCode;

    public String lastName;

    /**
     * Held as a string, not a boolean.
     */
    public String defaultAddress;

    public String line2;

    public String firstName;

    public String email;

    public String id;

    public String town;

    public String line1;

    public String phone;
}
