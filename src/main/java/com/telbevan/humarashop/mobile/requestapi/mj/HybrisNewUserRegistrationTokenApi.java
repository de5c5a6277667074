/*
 * Builds a POST with a JSON body that registers a new customer, using the email as uid and adding
 * names, password and the session store as pointOfService. The email is also kept in uid so
 * setupRequest can check it.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import org.json.JSONObject;

public class HybrisNewUserRegistrationTokenApi<T> extends HumaraShopRequestApi<T> {

    String uid;

    public HybrisNewUserRegistrationTokenApi(String emailId, String userPassword, String firstName, String lastName, String storeId) {
        this.uid = emailId;

        // user-entered values are JSON-quoted so quotes or backslashes keep the body valid
         this.requestSingleMapParameter = " {\"uid\":" + JSONObject.quote(String.valueOf(emailId)) +
                 ",\"firstName\":" + JSONObject.quote(String.valueOf(firstName)) +
                 ",\"lastName\":" + JSONObject.quote(String.valueOf(lastName)) +
                 ",\"password\":" + JSONObject.quote(String.valueOf(userPassword)) +
                 ",\"pointOfService\":\"" +  UserSession.StoreId  + "\"}";

        setupRequest();
    }

    @Override
    void setupRequest() {
        // uid is checked only for null. String.valueOf above has already turned a null email into
        // the quoted string "null" in the body, giving {"uid":"null",...}.
        if (uid == null) {
            return;
        }
        this.requestMethod = 1;
        this.contextUrl = "storecommwebservices/v2/demoshop/demousers/register/customer?storeId=" + UserSession.StoreId + "&locale=en";
        this.isHybrisApi = true;
        this.isBodyRequestInJson = true;
        this.iserroreventreq = true;
    }
}
