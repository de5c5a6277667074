/*
 * Adds a quantity of one product to the anonymous cart keyed by UserSession.HYB_GUID, with the
 * code and quantity carried in the query string.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class AddProductToAnonymousCartHybrisApi<T> extends CartAPI<T> {

    private String productId;
    private int qty;
    private boolean isLightmode;

    public AddProductToAnonymousCartHybrisApi(String productId, int qty, boolean isLightmode) {
        this.productId = productId;
        this.qty = qty;
        this.isLightmode = isLightmode;

        setupRequest();
    }

    @Override
    protected void setupRequest() {
        this.requestMethod = 1;
        // For example, code P1 and qty 2 give entries?code=P1&qty=2&storeId=... with no user id in
        // the path; isAnonymousUser marks the request as anonymous.
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/anonymous/" +
                "unilevercarts/" + UserSession.HYB_GUID + "/entries?code=" + productId + "&qty=" + qty + "&storeId=" + UserSession.StoreId + "&locale=en&fields=FULL&refreshCart=false";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;
        this.isAnonymousUser = true;

    }
}
