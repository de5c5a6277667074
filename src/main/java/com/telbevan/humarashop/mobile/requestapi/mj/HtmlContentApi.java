/*
 * Builds a cached GET request that fetches one named configuration entry, with the property name
 * URL-encoded into the query string.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HtmlContentApi<T> extends HumaraShopRequestApi<T> {
    String propertyName;

    public HtmlContentApi(String propertyName) {
        this.propertyName = propertyName;
        setupRequest();
    }

    @Override
    void setupRequest() {

        this.requestMethod = 0;
        try {
            // A null name leaves contextUrl unset, yet caching is still switched on. A name such
            // as "help page" ends the query with propertyname=help+page, because URLEncoder turns
            // spaces into plus signs.
            if (propertyName != null) {
                this.contextUrl = AppConstant.CATALOG_API_VER + "/secure/config_details?storeid=1&propertyname=" + URLEncoder.encode(propertyName, "UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.isCached = true;
        this.retentionPeriod = ONE_DAY;
    }
}
