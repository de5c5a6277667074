/*
 * Builds a catalog facet search request for a brand and a category, using the same search, filter,
 * price, offer and tag inputs as the listing search. The constructor stores the arguments, cuts
 * down the category id and then calls setupRequest. That method encodes the free text and builds
 * contextUrl from AppConstant.CATALOG_API_VER and the store id in UserSession.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * GlobalSearchApi Class is used to call Global Search API
 * Overriding Super Class Methods
 * user can call this api to get data and show the result on global search screen  
 */
public class MJGetGlobalSearchRORApi<T> extends HumaraShopRequestApi<T> {

    private String searchText;
    private String filterData;
    private String priceRange;
    private int currentPage;
    private int pazesize;
    private boolean isOfferClicked;
    private boolean isTag;
    private String tagSearchText;
    private String categoryID;
    private String brandID;

    public MJGetGlobalSearchRORApi(String brandID, String categoryID, String searchText, String filterData,
                                   String priceRange, int currentPage, int pazesize,
                                   boolean isOfferClicked, boolean isTag, String tagSearchText) {
        this.searchText = searchText;
        this.filterData = filterData;
        this.priceRange = priceRange;
        this.currentPage = currentPage;
        this.isOfferClicked = isOfferClicked;
        this.pazesize = pazesize;
        this.isTag = isTag;
        this.tagSearchText = tagSearchText;
        this.categoryID = categoryID;
        this.brandID = brandID;
        Log.d("Categoryvalue",""+this.categoryID);
        // categoryID must be non-null and contain a colon. Splitting with limit 2 keeps everything
        // after the first colon, so "c:10:20" becomes "10:20".
        String[] inputSliptDatArray = this.categoryID.split(":", 2);
        this.categoryID = inputSliptDatArray[1];
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;
        // The page and filter test at the end of setupRequest replaces the cache settings made
        // here.
        isCached=true;
        retentionPeriod = 2 * 60 * 60 * 1000;

        if (searchText != null) {
            try {
                searchText = URLEncoder.encode(searchText, "utf-8");
            } catch (UnsupportedEncodingException e) {
                searchText = searchText.replaceAll("\\%", "%25");
                searchText = searchText.replaceAll(" ", "%20");
            }
        }

        if (filterData != null) {
            try {
                filterData = URLEncoder.encode(filterData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                filterData = filterData.replaceAll("\\%", "%25");
                filterData = filterData.replaceAll(" ", "%20");
            }
        }

        // The cut-down category id fills both the facet path segment and the offers parameter.
        contextUrl = AppConstant.CATALOG_API_VER + "/products/" + UserSession.StoreId + "/facet/" + categoryID + "?sort=discount&brand=" + brandID + "&offers=" + categoryID + "&priceFilter=" + priceRange;

        // A non-blank filter becomes the query; otherwise the encoded search term does, if one was
        // given.
        if (searchText != null && (filterData == null || filterData.trim().length() == 0)) {
            contextUrl += "&query=" + searchText;
        } else if (filterData != null && filterData.length() > 0) {
            contextUrl += "&query=" + filterData;
        }
        if (isOfferClicked) {
            contextUrl += "&offers=[0%20TO%20*]";
        }
        if (priceRange != null) {
            contextUrl += "&priceFilter=" + priceRange;
        }
        if (isTag) {
            contextUrl += "&tags=true&tagid=" + tagSearchText;
        }

        // This last test sets the final cache flag. It is true, with a two-hour retention, only
        // below page 3 when the encoded filter contains a colon, and false in every other case.
        if (currentPage < 3 && filterData != null && filterData.contains(":")) {
            isCached = true;
            retentionPeriod = 2 * 60 * 60 * 1000;
        } else {
            isCached = false;
        }

    }


}
