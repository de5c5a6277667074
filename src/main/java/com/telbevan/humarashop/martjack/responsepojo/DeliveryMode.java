/*
 * Serializable delivery mode described by a code, a name and a free-text description.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class DeliveryMode implements Serializable {

    public String description;

    public String code;

    public String name;

}
