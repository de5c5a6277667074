/*
 * Configures a cached request for one CMS content item from the online content catalog, with every
 * setting applied by setupRequest from the constructor.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public class FreeDelivery<T> extends HelpAndSupportCMSAPI<T> {

    public FreeDelivery()
    {
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;
        isHybrisApi = true;
        isCMSApi = true;
        isCached = true;
        // 2*60*60*1000 = 7,200,000 milliseconds.
        retentionPeriod = 2*60*60*1000;  // 2 hrs
        contextUrl = "cmswebservices/v1/sites/humarashop/catalogs/humarashopContentCatalog/versions/Online/items/freeDelivery";
    }
}
