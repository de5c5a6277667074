/*
 * Data holder for a login request. It carries an auth code, an access token and its type, and
 * profile details such as name, email, gender, picture and locale. A nested Status holds the
 * sign-in flags and method. Fields are read and written directly.
 */
package com.telbevan.humarashop.mobile.requestpojo.mj;

public class GoogleLoginRequestModel {
    public String auth_code;

    public Status status;

    public String id;

    public String access_token;

    public String token_type;

    public String emailId;

    public String family_name;

    public String given_name;

    public String name;

    public String gender;

    public String userName;

    public String picture;

    public String locale;
    
    public class Status{
        public boolean signed_in;
        public String method;
        public boolean google_logged_in;
    }

}
