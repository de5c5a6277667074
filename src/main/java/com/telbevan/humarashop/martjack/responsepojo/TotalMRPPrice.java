/*
 * Serializable MRP total held as a double; HybrisCartModel uses its own nested string version
 * instead.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import java.io.Serializable;

public class TotalMRPPrice implements Serializable {

    public double value;
}
