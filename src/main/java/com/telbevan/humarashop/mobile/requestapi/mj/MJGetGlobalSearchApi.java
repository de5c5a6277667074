/*
 * Builds the listing-page search request from a search term, filter text, price range, paging
 * values and offer or tag flags. The constructor stores every argument and then calls
 * setupRequest, which percent-encodes the two free-text values and builds contextUrl from the
 * store id in UserSession and the paging values. It then appends one query and the optional
 * filters, and last decides whether the response may be cached.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * GlobalSearchApi Class is used to call Global Search API
 * Overriding Super Class Methods
 * user can call this api to get data and show the result on global search screen  
 */
public class MJGetGlobalSearchApi<T> extends HumaraShopRequestApi<T> {

    private String searchText;
    private String filterData;
    private String priceRange;
    private int currentPage;
    private int pazesize;
    private boolean isOfferClicked;
    private boolean isTag;
    private String tagSearchText;

    /**
     * Each field is assigned before setupRequest is called, because setupRequest reads all of
     * them.
     */
    public MJGetGlobalSearchApi(String searchText, String filterData,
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
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;
        isHybrisApi = true;
        if (searchText != null) {
            // With UTF-8, URLEncoder turns "soap bar" into "soap+bar". Java always supports UTF-8,
            // so the fallback does not run in practice; it escapes percent signs before spaces so
            // that the %20 it adds is not escaped again.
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

        contextUrl = "ulfusioncommwebservices/v2/" + "humarashop/unileverproducts/searchlistingpage/search?"
                + "storeId=" + UserSession.StoreId
                + "&locale=en"
                + "&currentPage=" + currentPage
                + "&pageSize=" + pazesize
                + "&cache=false"
                + "&statsfield=" + UserSession.StoreId
                + "&lang=en";


        // A non-blank filter wins over the search term. With filterData null and searchText "soap
        // bar", the URL gains "&query=soap+bar"; with neither value, no query is added.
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

        // The test reads the filter after the encoding above. The response is kept for 7,200,000
        // ms (two hours) only below page 3 and only when that text contains a colon.
        if (currentPage < 3 && filterData != null && filterData.contains(":")) {
            isCached = true;
            retentionPeriod = 2 * 60 * 60 * 1000;
        } else {
            isCached = false;
        }

    }


}
