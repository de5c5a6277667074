/*
 * Builds a request for the current user's smart list products, identified by UserSession.HYB_UID
 * and StoreId. It carries a page size and optional sort, category and brand filters as query
 * parameters. The constructor stores the arguments and calls setupRequest, which builds the URL
 * once.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SmartListApi<T> extends HumaraShopRequestApi<T> {

    String filterCategoryName;
    String[] filterBrandNames;
    String sortMode;
    int pageSize;

    public SmartListApi(String filterCategoryName, String[] filterBrandNames, String sortMode, int pageSize) {
        this.sortMode = sortMode;
        this.filterCategoryName = filterCategoryName;
        this.filterBrandNames = filterBrandNames;
        this.pageSize = pageSize;
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/users/" + UserSession.HYB_UID + "/smartlistproducts?pageSize="+pageSize+"&locale=en&storeId=" + UserSession.StoreId;
        // The channel parameter is added only when the MJConfigProperty flag is set.
        if(MJConfigProperty.isMobileFriendlySmartListApi){
            contextUrl=contextUrl+"&channel="+"mobile";
        }
        // Each filter adds "name=value&" after a leading "&", so the URL ends in "&" even with no
        // filters. For example, sortMode "price" and brands {"a", null} give
        // "&sortMode=price&filterBrandName=a&".
        String filterParams = "&";
        try {
            if (sortMode != null && sortMode.length() > 0) {
                filterParams = filterParams + ("sortMode=" + URLEncoder.encode(sortMode, "UTF-8") + "&");
            }
            if (filterCategoryName != null && filterCategoryName.length() > 0) {
                filterParams = filterParams + ("filterCategoryName=" + URLEncoder.encode(filterCategoryName, "UTF-8") + "&");
            }
            if (filterBrandNames != null && filterBrandNames.length > 0) {
                for (String brand : filterBrandNames) {
                    // Null brands are skipped, and each remaining brand adds its own repeated
                    // filterBrandName parameter.
                    if (brand != null) {
                        filterParams = filterParams + ("filterBrandName=" + URLEncoder.encode(brand, "UTF-8") + "&");
                    }
                }
            }
            // This append runs only after every filter has been encoded, so an encoding failure
            // drops the whole filter string rather than part of it.
            contextUrl = contextUrl + filterParams;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        isHybrisApi = true;
    }

}
