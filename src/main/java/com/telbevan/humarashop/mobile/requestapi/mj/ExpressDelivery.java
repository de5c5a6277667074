/*
 * Fetches express delivery data for one delivery code; the response type is fixed to
 * ExpressDeliveryModel whatever T is given.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.cart.ExpressDeliveryModel;

public class ExpressDelivery<T> extends HumaraShopRequestApi<ExpressDeliveryModel> {


    String deliveryCode;
    public ExpressDelivery(String delCode)
    {
        this.deliveryCode = delCode;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null code returns early and leaves the flags and the URL below unset.
        if(deliveryCode == null)
        {
            return;
        }
        this.requestMethod = 0;
        this.isHybrisApi = true;
        this.contextUrl = ("ulfusioncommwebservices/v2/humarashop/expressdelivery/"+deliveryCode)+"?locale=en";
        this.isBodyRequestInJson = true;
    }
}
