package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

/**
 * Registers a Google user; the JSON body is fixed at construction.
 */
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

    static String jsonEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    void setupRequest() {
        // A null emailId leaves the URL unset even though the body exists.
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
