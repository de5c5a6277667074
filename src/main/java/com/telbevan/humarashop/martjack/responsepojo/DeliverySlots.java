/*
 * Serializable delivery slot that holds only its duration, as a string.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class DeliverySlots implements Serializable {

    public String duration;

}
