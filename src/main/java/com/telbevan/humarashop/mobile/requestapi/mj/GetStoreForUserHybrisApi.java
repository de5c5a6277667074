/*
 * Builds a cached GET request to the Hybris store service that looks up a store for a user, with
 * the mobile value and the store id as path segments. The constructor stores both values and then
 * runs setupRequest at once.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.Log;

public class GetStoreForUserHybrisApi<T> extends HumaraShopRequestApi<T> {
    private String storeid;
    private String mobile;

    public GetStoreForUserHybrisApi(String storeid, String mobile) {
        this.storeid = storeid;
        this.mobile = mobile;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null store id leaves every request field at its default, so contextUrl stays null;
        // retentionPeriod below is 7,200,000 ms, the same figure as ONE_DAY.
        if (this.storeid == null) {
            return;
        }
        this.requestMethod = 0;
        this.contextUrl = "storecommwebservices/v2/demoshop/demousers/getStoreForUser/" + this.mobile + "/" + this.storeid + "?lang=en&locale=en";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.isCanConnectPageNeedsToIgnore = true;
        this.iserroreventreq = true;
        this.isCached = true;
        this.retentionPeriod = 7200000;
        Log.d("Jordan API", "API" + this.storeid + "-" + this.mobile);
    }
}
