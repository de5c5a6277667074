/*
 * Models a response that extends the shared response base and carries the order cancellation
 * reasons, read through a getter.
 */
package com.telbevan.humarashop.mobile.responsepojo.ordercancellationreasons;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class OrderCancellationReasons extends HumaraShopResponseModel{

    private Reasons reasons;

    public Reasons getReasons() {
        return reasons;
    }
}
