/*
 * Describes one store by name, status and address on top of the shared response fields.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class StoreInfoHybrisModel extends HumaraShopResponseModel {

    public String storeName;
    public String status;
    public Address address;

    /**
     * Unlike StoreAddress, this address has no area or country.
     */
    public class Address {
        public String town;
        public String id;
        public String line1;
        public String line2;
        public String defaultAddress;
        public String phone;
        public String postalCode;
    }
}
