/*
 * Builds an uncached product-ordering request from a CatalogFilter. The filter's OrderSeq picks
 * the path, and its request parameters, when present, become the query string.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to get Item details by request the server
 *
 */

public class RORCatalogApi<T> extends HumaraShopRequestApi<T> {
    CatalogFilter filter;

    public RORCatalogApi(CatalogFilter filter) {
        this.filter = filter;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null filter is replaced by a default CatalogFilter so the field reads below do not
        // fail on null.
        if (filter == null) {
            filter = new CatalogFilter();
        }

        contextUrl = AppConstant.CATALOG_API_VER + "/products/" + UserSession.StoreId + "/order/" + filter.OrderSeq;

        // A null or empty parameter string leaves the URL with no question mark.
        if (filter.getRequestParameter() != null && filter.getRequestParameter().length() > 0) {
            contextUrl += "?" + filter.getRequestParameter();
        }
        isCached = false;
        retentionPeriod = 2 * 60 * 60 * 1000;
        isCanConnectPageNeedsToIgnore = true;
    }
}
