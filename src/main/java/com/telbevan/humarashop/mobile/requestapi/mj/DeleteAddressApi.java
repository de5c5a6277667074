/*
 * Deletes one saved address of the session user, with the address id placed in the URL path.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class DeleteAddressApi<T> extends HumaraShopRequestApi<T> {

    String addressId;

    public DeleteAddressApi(String addressId) {
        this.addressId = addressId;
        setupRequest();
    }

    @Override
    void setupRequest() {
        this.requestMethod = 3;
        isHybrisApi = true;
        // With a null addressId no URL is built here, and contextUrl is left unchanged.
        if (addressId != null)
            contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID + "/addresses/" + addressId + "?locale=en";
    }
}
