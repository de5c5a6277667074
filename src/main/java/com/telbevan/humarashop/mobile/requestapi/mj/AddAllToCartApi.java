/*
 * Sends a whole AddAllToCartModel to the session cart's addall endpoint, with Gson turning the
 * model into the JSON body.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.google.gson.Gson;
import com.telbevan.humarashop.martjack.responsepojo.AddAllToCartModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class AddAllToCartApi<T> extends CartAPI<T> {


    public AddAllToCartApi(AddAllToCartModel model) {
        this.requestSingleMapParameter = new Gson().toJson(model, AddAllToCartModel.class);
        setupRequest();
    }

    @Override
    void setupRequest() {

        this.requestMethod = 1;
        this.isBodyRequestInJson = true;
        // The URL is fixed at construction from the UserSession values of that moment, so later
        // session changes do not reach an object already built.
        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID + "/unilevercarts/" + UserSession.HYB_CARTID + "/entries/addall?storeId=" + UserSession.StoreId + "&locale=en";
        this.isHybrisApi = true;
        this.isFormContentTypeRequired = true;
        this.iserroreventreq = true;

    }


}
