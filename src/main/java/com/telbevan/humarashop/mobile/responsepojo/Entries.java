/*
 * Serializable cart line built from HybrisCartModel parts: product, base and total price, an int
 * quantity, a status code and message, the applied promotions and capping messages. The promotion
 * list stays null until set.
 */
package com.telbevan.humarashop.mobile.responsepojo;

import com.telbevan.humarashop.martjack.responsepojo.HybrisCartModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Entries implements Serializable{

    public HybrisCartModel.BasePrice basePrice;
    public HybrisCartModel.Product product;
    public int quantity;
    public String statusCode;
    public HybrisCartModel.TotalPrice totalPrice;

    public String statusMessage;

    public ArrayList<HybrisCartModel.PromotionDataObject> promotionResultDataList=null;
    public String[] cappingMessages;

    

}
