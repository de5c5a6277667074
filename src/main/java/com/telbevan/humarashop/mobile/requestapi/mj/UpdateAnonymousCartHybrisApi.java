/*
 * Builds a request that sets the quantity of one entry in the guest cart identified by
 * UserSession.HYB_GUID. The constructor stores the entry index, quantity and mode, then calls
 * setupRequest once.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

@SuppressWarnings("unchecked")
public class UpdateAnonymousCartHybrisApi<T> extends CartAPI<T> {

    /**
     * Inserted into the URL path as given, without encoding.
     */
    private String productCartIndex;
    private int qty;
    private boolean isLightmode;

    public UpdateAnonymousCartHybrisApi(String productCartIndex, int qty, boolean isLightmode) {
        this.productCartIndex = productCartIndex;
        this.isLightmode = isLightmode;
        this.qty = qty;
        setupRequest();
    }

    @Override
    protected void setupRequest() {
        requestMethod = 2;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/anonymous/unilevercarts/" + UserSession.HYB_GUID + "/entries/" + productCartIndex + "?qty=" + qty + "&storeId=" + UserSession.StoreId + "&locale=en&fields=FULL";
        // Light mode adds lightapi=true and refreshCart=false; without it, the URL keeps only qty,
        // storeId, locale and fields=FULL.
        if (isLightmode) {
            contextUrl = contextUrl + "&lightapi=true&refreshCart=false";
        }
        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
    }

}
