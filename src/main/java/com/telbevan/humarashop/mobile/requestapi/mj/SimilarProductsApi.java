/*
 * Builds a cached request for products similar to one item, either within a category or from the
 * same brand. The constructor stores its arguments and then calls setupRequest. setupRequest turns
 * the search text into an encoded query value and joins it with the product code and a page size
 * from MJConfigProperty into a search URL scoped by UserSession.StoreId. searchText is overwritten
 * in place, so setupRequest should run only once per instance.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SimilarProductsApi<T> extends HumaraShopRequestApi<T> {

    private String categoryId;
    private String prodCode;
    private String searchText;
    boolean byCategory;

    public SimilarProductsApi(String searchText, String categoryId, boolean byCategory, String prodCode) {
        this.searchText = searchText;
        this.categoryId = categoryId;
        this.prodCode = prodCode;
        this.byCategory = byCategory;
        setupRequest();
    }

    @Override
    void setupRequest() {
        requestMethod = 0;
        isHybrisApi = true;
        if (byCategory) {
            // In category mode, text with inner spaces is rebuilt word by word so that runs of
            // spaces collapse to one: "soap  bar" splits into "soap", "" and "bar", the empty word
            // is dropped, and the result is "soap bar " before trimming.
            if (searchText != null && searchText.trim().contains(" ")) {
                String[] words = searchText.trim().split(" ");
                if (words != null && words.length > 0) {
                    searchText = "";
                    for (String word : words) {
                        if (word != null && word.trim().length() > 0) {
                            searchText = searchText + word + " ";
                        }
                    }
                }
            }
            if (searchText != null) {
                searchText = searchText.trim();
                try {
                    // URLEncoder turns spaces into '+', so "soap bar" becomes "soap+bar"; the
                    // fallback only escapes percent signs and spaces.
                    searchText = URLEncoder.encode(searchText, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    searchText = searchText.replaceAll("\\%", "%25");
                    searchText = searchText.replaceAll(" ", "%20");
                }
                // The encoded text comes first, followed by a relevance sort and a category facet,
                // e.g. "soap+bar:relevance:category:" plus categoryId; a null categoryId is
                // appended as "null".
                searchText = searchText + ":relevance:category:" + categoryId;
            }
        } else {
            // A null searchText skips both rewriting branches, so no query parameter is added
            // later.
            if (searchText != null) {
                searchText = searchText.trim();
                try {
                    searchText = URLEncoder.encode(searchText, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    searchText = searchText.replaceAll("\\%", "%25");
                    searchText = searchText.replaceAll(" ", "%20");
                }
                // Brand mode puts the facet first and the encoded text last, e.g.
                // ":popularity-desc:brand:abc".
                searchText = ":popularity-desc:brand:" + searchText;
            }
        }

        // The page size comes from one of two config counts, depending on the mode.
        int reqsize = (byCategory) ? MJConfigProperty.YOUMIGHTLIKE_COUNT : MJConfigProperty.MOREFROMBRAND_COUNT;
        contextUrl = "ulfusioncommwebservices/v2/humarashop/unileverproducts/searchlistingpage/search?storeId=" + UserSession.StoreId + "&fields=FULL&locale=en&cache=false&statsfield=" + UserSession.StoreId + "&lang=en";
        contextUrl = contextUrl + "&isSimilarProducts=yes&pageSize=" + reqsize;
        if (prodCode != null) {
            contextUrl = contextUrl + "&productCode=" + prodCode;
        }
        // An empty result adds no query parameter, so the search falls back to productCode alone.
        if (searchText != null && searchText.length() > 0) {
            contextUrl = contextUrl + "&query=" + searchText;
        }
        isCached = true;
        // 7200000 is two hours in milliseconds.
        retentionPeriod = 7200000L;
        isCanConnectPageNeedsToIgnore = true;
    }

}
