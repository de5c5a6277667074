/*
 * Requests an OAuth 2.0 token with the password grant. The constructor fills the form parameters
 * with client id, client secret, username and password, and setupRequest then points the POST at
 * the token endpoint.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HybrisLoginTokenApi<T> extends HumaraShopRequestApi<T> {

    private String HYBRIS_CLIENTSECRET = "YOUR_HYBRIS_CLIENT_SECRET";

    public HybrisLoginTokenApi(String username, String password) {
        this.requestMapParameter.put("client_id", "mobile_client");
        this.requestMapParameter.put("client_secret", HYBRIS_CLIENTSECRET);
        this.requestMapParameter.put("grant_type", "password");
        this.requestMapParameter.put("username", username);
        this.requestMapParameter.put("password", password);
        setupRequest();
    }


    @Override
    void setupRequest() {
        // Every run of setupRequest, including one through refreshRequestParameter, stamps the
        // session's last login time with the current clock.
        UserSession.LAST_LOGIN_TIME = System.currentTimeMillis();
        this.requestMethod = 1;
        this.contextUrl = "authorizationserver/oauth/token";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;
    }
}
