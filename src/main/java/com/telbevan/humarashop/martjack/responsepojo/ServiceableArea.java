/*
 * Serializable area reference made of an id and a name, nested in delivery and store addresses.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class ServiceableArea implements Serializable {

    public String areaId;
    public String areaName;
}
