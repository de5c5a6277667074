/*
 * Builds a cached GET request for home carousel products. It chooses between a per-user
 * recommendation endpoint and an ordered product list shaped by a CatalogFilter. The constructor
 * keeps the filter, and setupRequest picks the URL from that filter and the session.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.common.AppConstant;
import com.telbevan.humarashop.mobile.config.MJConfigProperty;
import com.telbevan.humarashop.mobile.responsepojo.UserSession;

public class HomeCarouselCatalogApi<T> extends HumaraShopRequestApi<T> {

    CatalogFilter filter;

    public HomeCarouselCatalogApi(CatalogFilter filter) {
        this.filter = filter;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null filter is replaced with a fresh CatalogFilter, so the field reads below never
        // dereference null.
        if (filter == null) {
            filter = new CatalogFilter();
        }

        // The recommendation URL is used only when the tag equals the configured anonymous tag id,
        // ignoring case, and the Hybris user id is non-empty; any other case falls through to the
        // ordered list.
        if (filter.TagName != null && filter.TagName.equalsIgnoreCase(MJConfigProperty.HYB_ANONYMOUS_TAGID) && UserSession.HYB_UID != null && UserSession.HYB_UID.length() > 0) {
            this.contextUrl = AppConstant.CATALOG_API_VER + "/products/recommended/" + UserSession.StoreId + "/" + UserSession.HYB_UID;
        } else {
            this.contextUrl = AppConstant.CATALOG_API_VER + "/products/" + UserSession.StoreId + "/order/" + filter.OrderSeq;

            // A null or empty parameter string leaves the URL with no query part; otherwise it is
            // appended after "?".
            if (filter.getRequestParameter() != null && filter.getRequestParameter().length() > 0) {
                this.contextUrl = this.contextUrl + "?" + filter.getRequestParameter();
            }

        }

        this.isCached = true;
        this.retentionPeriod = ONE_DAY;
        this.isCanConnectPageNeedsToIgnore = true;


    }

}
