/*
 * Holds OAuth 1.0 signing parameters as mutable public static strings.
 */
package com.telbevan.humarashop.mobile.otp;

public class NetworkConstants {

    //OAuth related constants
    public static String OAUTH_VERSION="1.0";
    public static String OAUTH_SIGNATURE_METHOD="HMAC-SHA1";

}
