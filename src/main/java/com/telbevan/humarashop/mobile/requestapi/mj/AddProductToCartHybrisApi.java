/*
 * Adds a quantity of one product to the logged-in user's cart, which is identified by
 * UserSession.HYB_UID and HYB_CARTID, with the code and quantity in the query string.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class AddProductToCartHybrisApi<T> extends CartAPI<T> {

    private String productId;
    private int qty;
    private boolean isLightmode;

    public AddProductToCartHybrisApi(String productId, int qty, boolean isLightmode) {
        this.productId = productId;
        this.isLightmode = isLightmode;
        this.qty = qty;

        setupRequest();
    }

    @Override
    protected void setupRequest() {
        this.requestMethod = 1;
        // The query matches the anonymous variant, but the path names the user and cart in place
        // of HYB_GUID; qty 3 is written as qty=3.
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID +
                "/unilevercarts/" + UserSession.HYB_CARTID + "/entries?code=" + productId + "&qty=" + qty + "&storeId=" + UserSession.StoreId + "&locale=en&fields=FULL&refreshCart=false";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;

    }


}
