/*
 * Builds a GET request that logs the current Hybris user out, with the user id taken from the
 * session.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HybrisLogoutApi<T> extends HumaraShopRequestApi<T> {
    public HybrisLogoutApi() {
        isDataInitialized = true;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // The constructor sets isDataInitialized first so this guard can pass. A null or blank
        // user id leaves contextUrl unset.
        if (isDataInitialized && UserSession.HYB_UID != null) {
            if (UserSession.HYB_UID.trim().length() == 0)
                return;
            this.requestMethod = 0;
            this.contextUrl = "storecommwebservices/v2/demoshop/demousers/" + UserSession.HYB_UID + "/logout?clientId=mobile_client&locale=en";
            this.isHybrisApi = true;
        }
    }
}
