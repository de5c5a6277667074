package com.telbevan.humarashop.mobile.requestapi.mj;

public class UpdateUserPasswordApi<T> extends HumaraShopRequestApi {

    String username;

    /**
     * @param username user whose password is updated
     */
    public UpdateUserPasswordApi(String username, String newPassword) {
        this.username = username;
        // newPassword is kept only in the JSON body, not in a field. A null value is sent as the
        // string "null".
        requestSingleMapParameter = "{ \"username\": \"" + escapeJson(username) + "\", \"password\": \"" + escapeJson(newPassword) + "\" } ";
        setupRequest();
    }

    // Escapes backslashes and quotes so the value stays inside its JSON string
    private static String escapeJson(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    void setupRequest() {
        requestMethod = 1;
        isHybrisApi = true;
        isBodyRequestInJson = true;
        // The user is named only in the body, not in the URL.
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverusers/user/updatepassword?lang=en&locale=en";
    }
}
