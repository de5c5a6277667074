/*
 * Holds one page of product search results: the query text, paging counters, price bounds, facets,
 * sort options and the matched products. Each product groups its variants under a base product
 * code. Each variant carries its own prices, stock status, image path, hsid, brand list and
 * category paths.
 */
package com.telbevan.humarashop.hybris;

import com.telbevan.humarashop.mobile.filter.v2.pojo.Facets;
import com.telbevan.humarashop.mobile.responsepojo.HumaraShopResponseModel;

public class GlobalSearchProductModel  extends HumaraShopResponseModel{

    public String freeTextSearch;
    public Pagination pagination;
    public String type;
    public String noResultsMsg;
    public float maxPrice;
    public float minPrice;
    public Facets[] facets;
    public Sorts[] sorts;
    public Products[] products;

    /**
     * Paging state: the applied sort code, the current page, and the total page and result counts.
     */
    public class Pagination {

        public String sort;
        public int currentPage;
        public int totalPages;
        public int totalResults;
    }

    public class Products {

        public int viewType;
        public int selectedSpinnerPos;
        public String baseProductCode;
        public Variants[] variants;
    }

    /**
     * A variant has two price sources, the float webPrice and the float value inside its nested
     * Price.
     */
    public class Variants {
        public int qty;
        public float webPrice;
        public String baseProductName;
        public Price price;
        public String url;
        public String productImagePath;
        public Stock stock;
        public String baseProductCode;
        public String code;
        public boolean active;
        public String name;
        public String hsid;
        public String variantValue;
        public String[] brand;
        public String[] categoryPathAndName;
    }

    public class Price {

        public float value;
    }

    public class Stock {

        public String stockLevelStatus;
    }
}
