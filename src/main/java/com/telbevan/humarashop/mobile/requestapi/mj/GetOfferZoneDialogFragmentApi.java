/*
 * Requests offer products for a category, filtered by the tag of a CatalogFilter and grouped by
 * hierarchy1.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;

public class GetOfferZoneDialogFragmentApi<T> extends HumaraShopRequestApi<T> {

    CatalogFilter filter;
    String categoryId;

    public GetOfferZoneDialogFragmentApi(CatalogFilter filter,String categoryId) {
        this.filter = filter;
        this.categoryId = categoryId;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // With a null filter, contextUrl is not set here, but the method and cache flag below
        // still are.
        if(filter != null){
            contextUrl = AppConstant.CATALOG_API_VER + "/products/"+categoryId+"/order/offers?group=hierarchy1&tag="+filter.TagName;
        }
        requestMethod = 0;
        isCached = false;
    }

}
