/*
 * Cancels an order by sending the reason and the comments as a small JSON body to the store's
 * cancel endpoint, with the order id placed in the URL path.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class CancelOrderApi<T> extends HumaraShopRequestApi<T> {


    private String orderId;

    public CancelOrderApi(String orderid, String reason, String cancel_comments) {
        this.orderId = orderid;
        // Both values pass through escapeJson, so a quote in a comment becomes \" and the body
        // stays valid JSON; a null reason is sent as the text null.
        requestSingleMapParameter = "{\"reasonForCancel\": \"" + escapeJson(reason) + "\"," +
                "\"cancelComments\": \"" + escapeJson(cancel_comments) + "\"}";
        setupRequest();
    }

    // Escapes a value for use inside a JSON string literal; null stays "null".
    private static String escapeJson(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    void setupRequest() {

        requestMethod = 1;
        isHybrisApi = true;
        isBodyRequestInJson = true;

        contextUrl = "ulfusioncommwebservices/v2/humarashop/stores/" + UserSession.StoreId + "/unileverorders/" + orderId + "/cancel" +
                "?storeId=" + UserSession.StoreId + "&locale=en&lang=en&user=customer";
    }

}
