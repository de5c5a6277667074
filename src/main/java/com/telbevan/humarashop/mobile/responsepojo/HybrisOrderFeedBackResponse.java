/*
 * Order summary as strings: order id, item count, date, store name and its display form.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class HybrisOrderFeedBackResponse extends HumaraShopResponseModel {

    public String orderId;
    public String itemsCount;
    public String orderDate;
    public String storeName;
    public String storeNameDisplay;

}
