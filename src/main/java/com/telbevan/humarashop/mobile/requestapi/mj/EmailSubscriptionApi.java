/*
 * Requests the newsletter subscription entry for an email address that is placed directly in the
 * URL path.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

public class EmailSubscriptionApi extends HumaraShopRequestApi {


    String email;
    public EmailSubscriptionApi(String email)
    {
        this.email = email;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null email returns before the method, the flags or the URL are set.
        if(email == null)
        {
            return;
        }
        this.requestMethod = 0;
        this.isHybrisApi = true;
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/"+email+"/newsLettersSubscription?locale=en";
    }
}
