/*
 * Wraps the list of reason entries that sits inside the cancellation response.
 */
package com.telbevan.humarashop.mobile.responsepojo.ordercancellationreasons;

import java.util.ArrayList;

public class Reasons{
    private ArrayList<ReasonsEntries> entry;

    public ArrayList<ReasonsEntries> getEntry() {
        return entry;
    }
}
