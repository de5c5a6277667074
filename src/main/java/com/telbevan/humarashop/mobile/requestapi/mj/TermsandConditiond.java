/*
 * Builds a cached request for the terms and conditions content item from a fixed CMS catalog path,
 * flagged as both a Hybris and a CMS call; the constructor calls setupRequest.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public class TermsandConditiond<T> extends HelpAndSupportCMSAPI<T> {
    public TermsandConditiond() {
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;
        isHybrisApi = true;
        isCMSApi = true;
        isCached = true;
        retentionPeriod = 7200000L;
        contextUrl = "cmswebservices/v1/sites/humarashop/catalogs/humarashopContentCatalog/versions/Online/items/TermsAndCondition";
    }
}
