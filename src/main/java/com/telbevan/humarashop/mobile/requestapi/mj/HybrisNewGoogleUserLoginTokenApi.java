/*
 * Builds a POST with a JSON body that signs a user in through a Google account. The constructor
 * copies the profile fields from the request model and puts authCode, emailId and the fixed type
 * Mobile into the body. It then runs setupRequest to set the endpoint and flags.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.requestpojo.mj.GoogleLoginRequestModel;

public class HybrisNewGoogleUserLoginTokenApi<T> extends HumaraShopRequestApi<T> {

    String emailId;
    String userId;
    String name;
    String gender;
    String pictureUrl;
    String userName;
    String loginType;
    String googleId;
    String authCode;

    public HybrisNewGoogleUserLoginTokenApi(GoogleLoginRequestModel googleLoginRequestModel) {
        this.googleId = googleLoginRequestModel.id;
        this.emailId = googleLoginRequestModel.emailId;
        this.name = googleLoginRequestModel.name;
        this.gender = googleLoginRequestModel.gender;
        this.userId = googleLoginRequestModel.id;
        this.pictureUrl = googleLoginRequestModel.picture;
        this.userName = googleLoginRequestModel.userName;
        this.authCode = googleLoginRequestModel.auth_code;
        this.loginType = "Mobile";


        // With authCode A and emailId E, the body reads { "authCode":"A","emailId": "E", "type":
        // "Mobile"}.
        this.requestSingleMapParameter = "{ \"authCode\":\"" + authCode +
                "\",\"emailId\": \"" + emailId + "\", "
                + "\"type\": \"" + loginType + "\"}";

        setupRequest();
    }

    @Override
    void setupRequest() {
        // Setup is skipped only when all three values are null. loginType is already Mobile by the
        // time the constructor calls this method, so that call reaches the setup.
        if (!(emailId != null || authCode != null || loginType != null)) {
            return;
        }
        this.requestMethod = 1;
        this.contextUrl = "storecommwebservices/v2/demoshop/demousers/googleaccount/login?locale=en";
        this.isHybrisApi = true;
        this.isBodyRequestInJson = true;
        this.iserroreventreq = true;
    }

}
