/*
 * Adds a single errors object, with a message and a type, to the shared response fields.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class GoogleLoginErrorResponseModel extends HumaraShopResponseModel {
    public Errors errors;
    
    public class Errors {
        public String message;
        public String type;
    }
}
