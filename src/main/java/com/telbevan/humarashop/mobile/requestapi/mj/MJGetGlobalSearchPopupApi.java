/*
 * Builds the request behind the search popup. It percent-encodes the typed text and asks for up to
 * 50 products for the store in UserSession.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MJGetGlobalSearchPopupApi<T> extends HumaraShopRequestApi<T> {

    String searchText;

    public MJGetGlobalSearchPopupApi(String searchText) {
        this.searchText = searchText;
        setupRequest();
    }
    @Override
    void setupRequest() {
        // Returning here skips every setting below, so a null text leaves contextUrl and the flags
        // as the base class holds them.
        if (searchText == null)
            return;
        requestMethod= 0;
        isCanConnectPageNeedsToIgnore = true;
        isHybrisApi = true;
        try {
            searchText = URLEncoder.encode(searchText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            searchText = searchText.replaceAll("\\%", "%25");
            searchText = searchText.replaceAll(" ", "%20");
        }
        contextUrl = "ulfusioncommwebservices/v2/"+ "humarashop/unileverproducts/search?"
                + "storeId=" + UserSession.StoreId
                + "&locale=en"
                + "&pageSize=50"
                + "&query=" + searchText+":relevance";
    }
}
