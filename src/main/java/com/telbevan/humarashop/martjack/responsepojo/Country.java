/*
 * Serializable holder for a country name, nested in delivery and store addresses.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class Country implements Serializable {

    public String name;

}
