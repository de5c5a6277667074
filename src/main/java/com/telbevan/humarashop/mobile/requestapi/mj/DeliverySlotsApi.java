/*
 * Fetches the delivery slots for the one store id given to the constructor.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public class DeliverySlotsApi<T> extends HumaraShopRequestApi {

    public String storeid;

    public DeliverySlotsApi(String storeId) {
        this.storeid = storeId;
        setupRequest();
    }


    @Override
    void setupRequest() {
        // A null store id returns before any flag or URL is set.
        if (storeid == null)
            return;
        this.requestMethod = 0;
        this.isHybrisApi = true;
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/deliveryslots/" + storeid + "?locale=en";
    }
}
