/*
 * Named, typed text block with a visibility flag; the Gson annotation maps the JSON key en onto
 * Content.en.
 */
package com.telbevan.humarashop.mobile.responsepojo;

import com.google.gson.annotations.SerializedName;

public class GenericTextResponse extends HumaraShopResponseModel {
    
    public Content content;
    public String name;
    public String type;
    public boolean visible;
    
    public class Content{
        @SerializedName("en")
        public String en;
    }
}
