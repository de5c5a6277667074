/*
 * Requests an OAuth 2.0 token with the client_credentials grant. Only the client id and secret are
 * sent, as form parameters in a POST to the token endpoint, so no user credentials are involved.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HybrisNewUserTokenApi<T> extends HumaraShopRequestApi<T> {
    private String HYBRIS_CLIENTSECRET = "YOUR_HYBRIS_CLIENT_SECRET";

    public HybrisNewUserTokenApi() {
        this.requestMapParameter.put("client_id", "mobile_client");
        this.requestMapParameter.put("client_secret", HYBRIS_CLIENTSECRET);
        this.requestMapParameter.put("grant_type",  "client_credentials");
        setupRequest();
    }


    @Override
    void setupRequest() {
        // Like the password-grant request, each run records the current time as the session's last
        // login time.
        UserSession.LAST_LOGIN_TIME = System.currentTimeMillis();
        this.requestMethod = 1;
        this.contextUrl = "authorizationserver/oauth/token";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;
    }
}
