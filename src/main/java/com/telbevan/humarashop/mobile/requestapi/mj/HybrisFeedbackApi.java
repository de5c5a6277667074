/*
 * Builds a POST with a hand-built JSON body that submits an order rating, with an optional reason
 * and a comment, to the Hybris rating endpoint.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import org.json.JSONObject;

public class HybrisFeedbackApi<T> extends HumaraShopRequestApi {
    public HybrisFeedbackApi(String orderId, String rating, String reason, String comment) {
        // free-text values are JSON-quoted so quotes or line breaks keep the body valid
        if (reason == null || reason.trim().length() == 0) {
            this.requestSingleMapParameter = "{\"orderId\":\"" + orderId + "\",\"feedbackRating\":\"" + rating + "\",\"feedbackComment\":" + JSONObject.quote(String.valueOf(comment)) + "}";
        } else {
            this.requestSingleMapParameter = "{\"orderId\":\"" + orderId + "\",\"feedbackRating\":\"" + rating + "\",\"feedbackReason\":" + JSONObject.quote(reason) + ",\"feedbackComment\":" + JSONObject.quote(String.valueOf(comment)) + "}";
        }
        setupRequest();
    }

    @Override
    void setupRequest() {

        this.requestMethod = 1;
        this.contextUrl = "storecommwebservices/v2/demoshop/demoproducts/rating";

        this.isCanConnectPageNeedsToIgnore = true;
        this.isHybrisApi = true;

        this.isBodyRequestInJson = true;
        this.iserroreventreq = true;

    }
}
