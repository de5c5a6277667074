package com.telbevan.humarashop.mobile.requestapi.mj;

import android.net.Uri;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * This Class is used to place the order by request the server
 *
 */
public class PlaceOrderHybrisApi extends HumaraShopRequestApi {

    private String newsLetter, emailId;


    /**
     * The newsletter flag is sent as "yes" or "no". emailId is percent-encoded, and a null is sent
     * as the text "null".
     */
    public PlaceOrderHybrisApi(boolean subscribeNewsletter, String emailId) {
        newsLetter = subscribeNewsletter ? "yes" : "no";
        this.emailId = emailId;
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 1;
        // Places the order for the session cart, which must be set before construction.
        contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/stores/" + UserSession.StoreId + "/unileverorders/placeOrder?"
                + "cartId=" + UserSession.HYB_CARTID
                + "&storeId=" + UserSession.StoreId
                + "&locale=en"
                + "&newsletters=" + newsLetter
                + "&emailId=" + Uri.encode(emailId)
                + "&backwardCompatible=false";
        isHybrisApi = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
    }

}
