/*
 * Sends a completed purchase to the analytics endpoint. The constructor stores the transaction id,
 * revenue and a basket as parallel arrays. setupRequest then puts the transaction data in the
 * query string and serializes the basket as a JSON products list in requestSingleMapParameter.
 * Element i of every array describes one product, so each array must be at least as long as
 * productIds. A null productIds leaves the request unconfigured.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class GASendTransactionEvent<T> extends HumaraShopRequestApi<T> {

    String transactionId;
    double revenue;
    String affiliation;
    String productAction;
    String[] productIds;
    String[] productNames;
    String[] brandIds;
    String[] quantities;
    int[] positions;
    String[] variants;
    double[] prices;

    public GASendTransactionEvent(String transaction, double rev , String affiliation, String productAction,
                                  String[] productIds, String[] productNames,String[] brandids, String[] quantity,
                                  int[] position,String[] variants, double[] prices)
    {
         this.transactionId = transaction;
         this.revenue = rev;
         this.affiliation = affiliation;
         this.productAction = productAction;
         this.productIds = productIds;
         this.productNames = productNames;
         this.brandIds = brandids;
         this.quantities = quantity;
         this.positions = position;
         this.variants = variants;
         this.prices = prices;
         setupRequest();
    }

    @Override
    void setupRequest() {

        if(productIds == null)
        {
            return;
        }
        String userIdOfGA = UserSession.HYB_UID;

        if(userIdOfGA == null)
        {
            userIdOfGA = UserSession.DEFAULT_USER_ID;
        }

        // transactionId and productAction are concatenated without URL encoding. revenue uses
        // Java's double-to-string conversion, so 250 appears as revenue=250.0.
        contextUrl = AppConstant.CATALOG_API_VER + "/ganalytics/"+userIdOfGA+"/transaction?path=/purchase&pagetitle=Purchase&transactionid="+transactionId+"&storeid="+UserSession.StoreId+ "&productaction=" + productAction +
                    "&revenue="+revenue+ "&source=Android";

        StringBuilder items = new StringBuilder();

        items.append("{\"products\":[");

        // For one product the body is {"products":[{"productid":...,"quantity":...}]}, and zero
        // products give {"products":[]}.
        for(int i=0;i<productIds.length;i++){

            items.append("{");
            items.append("\"productid\":");
            items.append(CommonService.ifNullEmpty(productIds[i]));
            items.append(",");
            items.append("\"productname\":\"");
            // Text values pass through jsonEscape and are quoted, while productid, position, price
            // and quantity are written bare.
            items.append(jsonEscape(CommonService.ifNullEmpty(productNames[i])));
            items.append("\",");
            items.append("\"prodvariant\":\"");
            items.append(jsonEscape(CommonService.ifNullEmpty(variants[i])));
            items.append("\",");
            items.append("\"prodbrandid\":\"");
            items.append(jsonEscape(CommonService.ifNullEmpty(brandIds[i])));
            items.append("\",");
            items.append("\"position\":");
            items.append(this.positions[i]);
            items.append(",");
            items.append("\"price\":");
            // prices[i] is a double, so a price of 99 is written as 99.0.
            items.append(prices[i]);
            items.append(",");
            items.append("\"quantity\":");
            items.append(CommonService.ifNullEmpty(quantities[i]));


            // A comma is appended only between products, never after the last one.
            if(i == (productIds.length-1)){
                items.append("}");
            }else{
                items.append("},");
            }
        }

        items.append("]}");

        // The full JSON body is written to the verbose log before being stored.
        Log.v("TRXDETAILS::","TRXDETAILS::"+items);
        requestSingleMapParameter = items.toString();
        requestMethod = 1;
        isCached = false;
        overidedefaulttoast=true;
        isCanConnectPageNeedsToIgnore = true;


    }
}
