/*
 * Serializable wrapper for a delivery cost as a double value, which is zero when unset.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class DeliveryCost implements Serializable {

    public double value;

}
