/*
 * Builds a JSON request that updates the profile of the user in UserSession.HYB_UID. The
 * constructor first writes the body text from the model's five fields and then calls setupRequest,
 * which sets the body flags and the updateProfile URL.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.martjack.responsepojo.HybrisUserProfileInfoModel;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class UpdateHybrisUserProfileInfo<T> extends HumaraShopRequestApi<T> {

    /**
     * The initial value is replaced by the constructor argument.
     */
    HybrisUserProfileInfoModel profile = new HybrisUserProfileInfoModel();

    public UpdateHybrisUserProfileInfo(HybrisUserProfileInfoModel profile) {
        this.profile = profile;
        // profile must be non-null here, because its fields are read before setupRequest runs;
        // each value is escaped and placed inside quotes.
        this.requestSingleMapParameter = "{ \"dateOfBirth\": \""+escapeJson(profile.dateOfBirth)+"\", \"emailId\": \""+escapeJson(profile.emailId)+"\", " +
                "\"firstName\": \""+escapeJson(profile.firstName)+"\", \"lastName\": \""+escapeJson(profile.lastName)+"\", \"mobileNumber\": \""+escapeJson(profile.mobileNumber)+"\" }";
        setupRequest();
    }

    // Escapes backslashes and quotes so the value stays inside its JSON string
    private static String escapeJson(Object value) {
        // A null value becomes the text "null", so a missing lastName is sent as "null"; a value
        // a"b becomes a\"b.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    void setupRequest() {
        requestMethod = 1;
        isHybrisApi = true;
        isBodyRequestInJson=true;
        if (profile == null) {
            return;
        }
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/" + UserSession.HYB_UID + "/updateProfile";
    }
}
