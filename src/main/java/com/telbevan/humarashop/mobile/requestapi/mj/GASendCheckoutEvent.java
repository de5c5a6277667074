/*
 * Builds a checkout-step analytics request. The constructor stores one basket as parallel arrays
 * plus event labels, then calls setupRequest. setupRequest puts the user, store, action and labels
 * into the query string and serializes the products into a JSON body held in
 * requestSingleMapParameter. Element i of every array describes the same product, so each array
 * must hold at least productIds.length entries. A null productIds makes setupRequest return before
 * any request field is set.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GASendCheckoutEvent<T> extends HumaraShopRequestApi<T> {

    double amount;
    String productAction;
    String[] productIds;
    String[] productNames;
    String[] brandIds;
    String[] quantities;
    int[] positions;
    String[] variants;
    double[] prices;
    String eventCategory,eventAction,eventLabel;
    int checkoutStep;

    /**
     * Every field is assigned before setupRequest runs, because setupRequest reads all of them.
     */
    public GASendCheckoutEvent(int chStep, String[] productIds, String[] productNames,
                               String[] brandids, String[] variants, double[] prices
            , String[] quantity, int[] position, String productAction, double amt
            , String eventCategory, String eventAction, String eventLabel)
    {
        amount = amt;
        this.productAction = productAction;
        this.productIds = productIds;
        this.productNames = productNames;
        this.brandIds = brandids;
        this.quantities = quantity;
        this.positions = position;
        this.variants = variants;
        this.prices = prices;
        this.eventCategory = eventCategory;
        this.eventAction = eventAction;
        this.eventLabel = eventLabel;
        this.checkoutStep = chStep;
        setupRequest();
    }

    @Override
    void setupRequest() {

        // Without product ids there is no body to build, so the request is left unconfigured.
        if(productIds == null)
        {
            return;
        }
        String userIdOfGA = UserSession.HYB_UID;

        // A null HYB_UID would otherwise enter the path as the text null, so DEFAULT_USER_ID is
        // used instead.
        if(userIdOfGA == null)
        {
            userIdOfGA = UserSession.DEFAULT_USER_ID;
        }

        // The three event texts are URL-encoded, while productAction and the checkout step go in
        // unencoded. The checkout option is always COD.
        try{
            contextUrl = AppConstant.CATALOG_API_VER + "/ganalytics/"+userIdOfGA+"/checkout?pagetitle=Checkout&storeid="+UserSession.StoreId+ "&productaction=" + productAction +
                    "&eventaction=" + URLEncoder.encode(eventAction, "UTF-8") + "&eventlable=" +URLEncoder.encode(eventLabel, "UTF-8")+"&eventcategory=" + URLEncoder.encode(eventCategory,"UTF-8") + "&source=Android&checkoutstep="+checkoutStep+"&checkoutoption=COD";
        }catch(UnsupportedEncodingException ex){
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            contextUrl = "";
        }

        StringBuilder items = new StringBuilder();

        items.append("{\"products\":[");

        // Example with two products: the loop writes {...},{...}, and the closing append yields
        // {"products":[{...},{...}]}. An empty array yields {"products":[]}.
        for(int i=0;i<productIds.length;i++){

            items.append("{");
            items.append("\"productid\":");
            // productid and quantity are written without quotes, while name, variant and brand id
            // pass through jsonEscape and are quoted.
            items.append(CommonService.ifNullEmpty(productIds[i]));
            items.append(",");
            items.append("\"productname\":\"");
            items.append(jsonEscape(CommonService.ifNullEmpty(productNames[i])));
            items.append("\",");
            items.append("\"prodvariant\":\"");
            items.append(jsonEscape(CommonService.ifNullEmpty(variants[i])));
            items.append("\",");
            items.append("\"prodbrandid\":\"");
            items.append(jsonEscape(CommonService.ifNullEmpty(brandIds[i])));
            items.append("\",");
            items.append("\"position\":");
            items.append(positions[i]);
            items.append(",");
            items.append("\"price\":");
            items.append(prices[i]);
            items.append(",");
            items.append("\"quantity\":");
            items.append(CommonService.ifNullEmpty(quantities[i]));

            // Only the last product omits the trailing comma.
            if(i == (productIds.length-1)){
                items.append("}");
            }else{
                items.append("},");
            }
        }

        items.append("]}");

        Log.v("CHKDETAILS::","CHKDETAILS::"+items);
        requestSingleMapParameter = items.toString();
        overidedefaulttoast = true;
        requestMethod = 1;
        isCached = false;
        isCanConnectPageNeedsToIgnore = true;

    }
}
