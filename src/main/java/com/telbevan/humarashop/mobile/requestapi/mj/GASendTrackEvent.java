/*
 * Sends a product interaction event to the analytics endpoint using only the query string. The
 * constructor stores product, action and event fields and calls setupRequest. setupRequest appends
 * each non-empty value in a fixed order: event fields, then product actions, then product fields,
 * and finally source and store id. A null productId returns before any request field is set.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GASendTrackEvent<T> extends HumaraShopRequestApi<T> {

    String productId;
    String productName;
    String brandId;
    String variant;
    String prodAction1,prodAction2,prodAction3;
    String eventCategory,eventAction,eventLabel;

    public GASendTrackEvent(String productId, String name, String brandId, String variant
            , String prodAction1,String prodAction2,String prodAction3,String eventCategory, String eventAction
            , String eventLabel)
    {
        // setupRequest reads these fields, so they are all assigned before it is called.
        this.productId = productId;
        this.productName = name;
        this.brandId = brandId;
        this.variant = variant;
        this.prodAction1 = prodAction1;
        this.prodAction2 = prodAction2;
        this.prodAction3 = prodAction3;
        this.eventCategory = eventCategory;
        this.eventAction = eventAction;
        this.eventLabel = eventLabel;
        setupRequest();
    }

    @Override
    void setupRequest() {

        if(productId == null)
        {
            return;
        }
        // DEFAULT_USER_ID is used when HYB_UID is null.
        String userIdOfGA = UserSession.HYB_UID;

        if(userIdOfGA == null)
        {
            userIdOfGA = UserSession.DEFAULT_USER_ID;
        }

        contextUrl = AppConstant.CATALOG_API_VER + "/googleanalytics/"+userIdOfGA+"/event?";

        try{
            StringBuilder builder = new StringBuilder();

            // Example: category Cart and action "Add to cart" yield
            // eventcategory=Cart&eventaction=Add+to+cart, since URLEncoder turns spaces into '+'.
            if(eventCategory != null && eventCategory.length() >0)
            {
                builder.append("eventcategory=").append(URLEncoder.encode(eventCategory, "UTF-8"));
            }

            if(eventAction != null && eventAction.length() >0)
            {
                builder.append("&eventaction=").append(URLEncoder.encode(eventAction, "UTF-8"));
            }

            if(eventLabel != null && eventLabel.length() >0)
            {
                builder.append("&eventlable=").append(URLEncoder.encode(eventLabel, "UTF-8"));
            }

            // prodAction1 and prodAction2 are appended without URL encoding.
            if(this.prodAction1 != null && this.prodAction1.length() >0)
            {
                builder.append("&prodaction1=").append(this.prodAction1);
            }

            if(prodAction2 != null && prodAction2.length() >0)
            {
                builder.append("&prodaction2=").append(prodAction2);
            }




            // productId is already known to be non-null here, so this check only filters out the
            // empty string.
            if(productId != null && productId.length() >0)
            {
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


            if(variant != null && variant.length() >0)
            {
                builder.append("&prodvariant=").append(URLEncoder.encode(variant, "UTF-8"));
            }

            // Every event ends with source=Android and the current store id.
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
