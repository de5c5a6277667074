/*
 * Builds a GET request for the logged-in Hybris user's profile. The two-hour retention period is
 * set only when retainCache is true at the moment setupRequest runs.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public class HybrisUserProfileInfo<T> extends HumaraShopRequestApi {
    boolean retainCache;

    public HybrisUserProfileInfo(boolean retainCache) {
        setupRequest();
        this.retainCache = retainCache;
    }
    @Override
    void setupRequest() {
        this.isHybrisApi = true;
        this.contextUrl = "storecommwebservices/v2/demoshop/demousers/profile?locale=en";
        this.requestMethod = 0;

        if (retainCache) {
            this.retainCache = true;
            this.retentionPeriod = ONE_DAY;
        }
    }
}
