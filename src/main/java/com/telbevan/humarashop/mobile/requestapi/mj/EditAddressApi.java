/*
 * Updates an existing address of the session user. The constructor builds a JSON body from the
 * model with escaped values, and setupRequest puts the model's id in the URL path.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;
import com.telbevan.humarashop.shippinginfo.NewAddressModel;

public class EditAddressApi<T> extends HumaraShopRequestApi<T> {

    NewAddressModel address = new NewAddressModel();

    public EditAddressApi(NewAddressModel address) {
        this.address = address;

        // This changes the caller's model: a null line2 becomes "", so the body holds an empty
        // string and not the text null.
        if (address.line2 == null)
            address.line2 = "";

        // The id appears both here and in the URL. areaName is not trimmed as it is in
        // AddAddressApi, so a null areaName is sent as the text null rather than throwing.
        requestSingleMapParameter = "{ \"id\":\"" + escapeJson(address.id) + "\",\"defaultAddress\": \"true\", \"firstName\": \"" + escapeJson(address.firstName) + "\", \"lastName\": \"" + escapeJson(address.lastName) + "\", " +
                "\"line1\": \"" + escapeJson(address.line1) + "\", \"line2\": \"" + escapeJson(address.line2) + "\", \"titleCode\": \"mr\", \"phone\": \"" + escapeJson(address.phone) + "\", " +
                "\"postalCode\": \"" + escapeJson(address.postalCode) + "\", \"town\": \"" + escapeJson(address.town) + "\", \"country\": { \"isocode\":\"IN\" }, \"email\": \"" + escapeJson(address.email) + "\"," +
                "\"serviceableArea\":{\"areaId\":\"" + escapeJson(address.areaId) + "\",\"areaName\":\"" + escapeJson(address.areaName) + "\"} }";


        setupRequest();
    }

    // Escapes a value for use inside a JSON string literal; null stays "null".
    private static String escapeJson(Object value) {
        // Backslashes are escaped before quotes, so the backslash added in front of a quote is not
        // doubled.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    void setupRequest() {
        this.requestMethod = 2;
        this.isHybrisApi = true;
        this.isBodyRequestInJson = true;

        if (address != null)
            this.contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID + "/addresses/" + address.id + "?locale=en&lang=en";

    }
}
