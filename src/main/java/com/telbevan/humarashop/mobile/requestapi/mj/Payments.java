package com.telbevan.humarashop.mobile.requestapi.mj;

/**
 * This Class is used to get CMS Data By request the server
 *
 */
public class Payments<T> extends HelpAndSupportCMSAPI<T>{

    public Payments() {
        setupRequest();

    }

    /**
     * Loads the "payments" item from the Online content catalog and caches it for two hours.
     */
    @Override
    void setupRequest() {

        requestMethod = 0;
        isHybrisApi = true;
        isCMSApi = true;
        isCached = true;
        retentionPeriod = 2 * 60 * 60 * 1000;
        contextUrl = "cmswebservices/v1/sites/humarashop/catalogs/"
                + "humarashopContentCatalog/versions/Online"
                + "/items/payments";
    }
}
