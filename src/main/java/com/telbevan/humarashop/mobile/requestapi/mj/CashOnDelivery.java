/*
 * Configures a cached CMS read of the cashOnDelivery content item; the constructor calls
 * setupRequest, which sets the flags and the URL.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public class CashOnDelivery<T> extends HelpAndSupportCMSAPI<T> {

    public CashOnDelivery() {
        setupRequest();
    }

    @Override
    void setupRequest() {
        this.requestMethod = 0;
        this.isHybrisApi = true;
        this.isCMSApi = true;
        this.isCached = true;
        // 2 * 1000 * 60 * 60 = 7,200,000.
        this.retentionPeriod = 2 * (1000L * 60 * 60);
        this.contextUrl = "cmswebservices/v1/sites/humarashop/catalogs/humarashopContentCatalog/versions/Online/items/cashOnDelivery";
    }

}
