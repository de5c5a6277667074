/*
 * Search result extending the shared response model with matched products, the free-text query and
 * a no-results message. Products is a non-static inner class, so each instance needs an enclosing
 * SearchModel.
 */
package com.telbevan.humarashop.mobile.hybris;

import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class SearchModel extends HumaraShopResponseModel {

    public Products[] products;
    public String freeTextSearch;
    public String noResultsMsg;

    public class Products {
        public String code;
        public String description;
        public String hsid;
        public String name;
        public String baseProductCode;
        public String baseProduct;
        public String variantValue;
        public String url;
        public boolean active;
    }
}
