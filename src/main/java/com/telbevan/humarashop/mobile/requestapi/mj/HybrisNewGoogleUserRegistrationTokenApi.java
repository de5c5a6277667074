/*
 * Builds a POST with a JSON body that registers a new customer from a Google sign-in. The uid,
 * email and names are escaped with jsonEscape, and the session store is added as pointOfService.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HybrisNewGoogleUserRegistrationTokenApi<T> extends HumaraShopRequestApi<T> {

   String emailId;

    public HybrisNewGoogleUserRegistrationTokenApi(String uid, String emailId, String firstName, String lastName) {
        this.emailId = emailId;
        this.requestSingleMapParameter = "{\"uid\":\"" + jsonEscape(uid)+ "\", \"emailId\": \"" + jsonEscape(emailId) + "" +
                "\", \"firstName\": \"" + jsonEscape(firstName) + "" +
                "\", \"lastName\": \"" + jsonEscape(lastName) + "" +
                "\" , \"pointOfService\": \"" + UserSession.StoreId + "\"}";

        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null email leaves the request unconfigured. jsonEscape passes null through, so any
        // other null field is sent as the text null inside quotes.
        if (emailId == null) {
            return;
        }
        this.requestMethod = 1;
        this.contextUrl = "storecommwebservices/v2/demoshop/demousers/googleregister/customer?storeId=" + UserSession.StoreId + "&locale=en";
        this.isHybrisApi = true;
        this.isBodyRequestInJson = true;
        this.iserroreventreq = true;
    }
}
