/*
 * Builds a cached request for products related to one item, addressed either by category, with the
 * product name as a parameter, or by brand. The constructor stores its arguments and then calls
 * setupRequest. setupRequest encodes the name and picks the URL path from byCategory.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SimilarProductsRORApi<T> extends HumaraShopRequestApi<T> {

    private String categoryId;
    private String prodCode;
    private String productName;
    private String prdBrandId;
    boolean byCategory;

    public SimilarProductsRORApi(String productName, String categoryId, String prdBrandId, String prodCode, boolean byCategory) {
        this.prdBrandId = prdBrandId;
        this.prodCode = prodCode;
        this.categoryId = categoryId;
        this.byCategory=byCategory;
        this.productName=productName;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // The name is URL-encoded. A null productName throws here, even in brand mode.
        try {
            // URLEncoder writes spaces as '+', so they are replaced with "%20"; "hand wash"
            // becomes "hand%20wash".
            productName=URLEncoder.encode(productName,"UTF-8").replace("+","%20");
        } catch (UnsupportedEncodingException e) {
            productName=productName.replaceAll(" ","%20");
        }
        // The category URL is always built first and is replaced when byCategory is false, so
        // brand mode sends neither productName nor categoryId.
        contextUrl = AppConstant.CATALOG_API_VER + "/products/"+UserSession.StoreId+"/category/"+categoryId+"/"+prodCode+"?productName="+productName;
        if(!byCategory){
            contextUrl=AppConstant.CATALOG_API_VER + "/products/"+UserSession.StoreId+"/brand/"+prdBrandId+"/"+prodCode;
        }
        requestMethod = 0;
        isCached = true;
        retentionPeriod = 7200000L;
    }

}
