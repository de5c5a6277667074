/*
 * Builds a request that sends a new address for the session user as a hand-built JSON body. The
 * constructor assembles the body from the model, escaping each value. It then calls setupRequest,
 * which sets the flags and builds the URL from UserSession.HYB_UID.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.shippinginfo.NewAddressModel;

public class AddAddressApi<T> extends HumaraShopRequestApi<T> {


    private NewAddressModel model = new NewAddressModel();

    public AddAddressApi(NewAddressModel model) {
        this.model = model;
        // This changes the caller's model: a null line2 becomes "", so the body carries an empty
        // string and not the text null.
        if (model.line2 == null)
            model.line2 = "";
        // areaName is trimmed, so it must not be null or this line throws a NullPointerException;
        // titleCode, country and defaultAddress are fixed values.
        this.requestSingleMapParameter = "{\"id\":\"" + escapeJson(UserSession.HYB_UID) + "\", \"defaultAddress\": \"true\", \"firstName\": \"" + escapeJson(model.firstName)
                + "\", \"lastName\": \"" + escapeJson(model.lastName)
                + "\",\"line1\": \"" + escapeJson(model.line1)
                + "\", \"line2\": \"" + escapeJson(model.line2)
                + "\", \"titleCode\": \"mr\", \"phone\": \"" + escapeJson(model.phone) + "\", \"postalCode\": \"" + escapeJson(model.postalCode)
                + "\", \"town\": \"" + escapeJson(model.town) + "\", \"country\": { \"isocode\": \"IN\" }, \"email\": \"" + escapeJson(model.email) +
                "\",\"serviceableArea\":{\"areaId\":\"" + escapeJson(model.areaId) + "\",\"areaName\":\"" + escapeJson(model.areaName.trim()) + "\"} }";
        setupRequest();
    }

    // Escapes a value for use inside a JSON string literal; null stays "null".
    private static String escapeJson(Object value) {
        // Backslashes must be doubled first; if quotes were escaped first, the backslash added
        // before each quote would be doubled again.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    void setupRequest() {

        if (this.model == null) {
            return;
        }
        requestMethod = 1;
        isHybrisApi = true;
        isBodyRequestInJson = true;
        isFormContentTypeRequired = true;
        iserroreventreq = true;
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID + "/addresses?locale=en&lang=en";
    }


}
