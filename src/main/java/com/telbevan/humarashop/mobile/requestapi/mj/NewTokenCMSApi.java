/*
 * Builds the CMS user-token request. The token id and type travel in the inherited paraTokenId and
 * paraTokenType fields, while the URL carries only the locale.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

/**
 * This Class is used to get Token CMS
 *
 */

public class NewTokenCMSApi<T> extends HumaraShopRequestApi<T> {

    String tokenId, tokenType;

    public NewTokenCMSApi(String tokenId, String tokenType) {
        this.tokenId = tokenId;
        this.tokenType = tokenType;
        setupRequest();
    }

    @Override
    protected void setupRequest() {
        paraTokenId = tokenId;
        paraTokenType = tokenType;
        requestMethod = 0;
        isHybrisApi = true;
        contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/unileverusers/cmsUserToken?locale=en";
    }

}
