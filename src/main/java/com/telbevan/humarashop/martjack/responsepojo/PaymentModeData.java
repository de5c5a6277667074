/*
 * Serializable holder for a payment mode name.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class PaymentModeData implements Serializable {

    public String name;
}
