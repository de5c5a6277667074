/*
 * Sends a product page-view analytics request whose data travels entirely in the query string. The
 * constructor stores the product fields and calls setupRequest, which appends each non-empty field
 * as a parameter, then the source and store id. Nothing is placed in a request body. A null
 * productId returns early and leaves the request unconfigured.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GASendProductDetailsPageView<T> extends HumaraShopRequestApi<T> {

    String productId;
    String productName;
    String brandId;
    String variant;
    String productAction;
    String pageTitle;
    String category;

    public GASendProductDetailsPageView(String productId, String name, String cat,String brandId
            , String variant,String productAction,String pageTitle)
    {
        this.productId = productId;
        this.productName = name;
        this.brandId = brandId;
        this.variant = variant;
        this.productAction = productAction;
        this.pageTitle = pageTitle;
        this.category = cat;
        setupRequest();
    }

    @Override
    void setupRequest() {

        if(productId == null)
        {
            return;
        }
        // A null HYB_UID is replaced by DEFAULT_USER_ID, so the path always has a user segment.
        String userIdOfGA = UserSession.HYB_UID;

        if(userIdOfGA == null)
        {
            userIdOfGA = UserSession.DEFAULT_USER_ID;
        }

        contextUrl = AppConstant.CATALOG_API_VER + "/googleanalytics/"+userIdOfGA+"/pageview?";

        try{
            StringBuilder builder = new StringBuilder();

            // Each optional field is added only when non-null and non-empty, so absent values drop
            // out of the query instead of appearing as empty parameters.
            if(pageTitle != null && pageTitle.length() >0)
            {
                builder.append("pagetitle=").append(URLEncoder.encode(pageTitle, "UTF-8"));
            }

            if(productId != null && productId.length() >0)
            {
                // productId is appended as is, while the other text fields go through URL
                // encoding.
                builder.append("&productid=").append(productId);
            }

            if(productName != null && productName.length() >0)
            {
                builder.append("&productname=").append(URLEncoder.encode(productName, "UTF-8"));
            }

            if(brandId != null && brandId.length() >0)
            {
                builder.append("&prodbrandid=").append(URLEncoder.encode(brandId, "UTF-8"));
            }

            if(category != null && category.length() >0)
            {
                builder.append("&prodcategory=").append(URLEncoder.encode(category, "UTF-8"));
            }

            if(this.variant != null && this.variant.length() >0)
            {
                builder.append("&prodvariant=").append(URLEncoder.encode(this.variant, "UTF-8"));
            }

            // source and storeid are always appended, whatever fields were present.
            builder.append("&source=Android").append("&storeid=").append(UserSession.StoreId);

            contextUrl = contextUrl + builder.toString();

        }catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }

        requestMethod = 1;
        isCached = false;
        overidedefaulttoast=true;
        isCanConnectPageNeedsToIgnore = true;

    }
}
