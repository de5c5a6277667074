/*
 * Base of the response models here, a serializable set of status and error fields, with an array
 * of message and type errors in the inner error class. Message and message, and messageCode and
 * messagecode, are separate fields that differ only in case.
 */
package com.telbevan.humarashop.mobile.responsepojo;

import java.io.Serializable;

public class HumaraShopResponseModel implements Serializable {

    public String Message;
    public String message;
    public int responseCode;
    public String error;
    public error[] errors;
    public String messageCode;
    public String messagecode;
    public String error_description;
    public int httpStatusCode;
    
    public class error implements Serializable{
        public String message;
        public String type;
    }

}
