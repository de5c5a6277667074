/*
 * Builds a cached GET request for the category tree of the current session store, kept across app
 * close.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HierarchyApi<T> extends HumaraShopRequestApi<T> {
    public HierarchyApi() {
        setupRequest();
    }

    @Override
    void setupRequest() {

        // StoreId is read each time setupRequest runs, so calling refreshRequestParameter after a
        // store change rebuilds the URL for the new store.
        this.contextUrl = AppConstant.CATALOG_API_VER + "/category/" + UserSession.StoreId;
        this.requestMethod = 0;

        this.isCached = true;
        this.retentionPeriod = ONE_DAY;
        this.shouldRetainCachedOnAppClose = true;
    }
}
