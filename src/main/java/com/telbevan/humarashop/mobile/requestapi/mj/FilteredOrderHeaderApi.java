/*
 * Lists the session user's orders in the current store, filtered by status and optionally by a
 * date range and an order code. setupRequest encodes the dates, then appends each optional filter
 * only when it holds a value.
 */
package com.telbevan.humarashop.mobile.requestapi.mj;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FilteredOrderHeaderApi<T> extends HumaraShopRequestApi<T> {

    String orderFilter;
    String orderedDate;
    String toOrderDate;
    String orderCode;

    public FilteredOrderHeaderApi(String orderFilter, String orderCode, String orderedDate, String toOrderDate) {
        this.orderFilter = orderFilter;
        this.orderedDate = orderedDate;
        this.toOrderDate = toOrderDate;
        this.orderCode = orderCode;
        setupRequest();
    }

    @Override
    void setupRequest() {
        // A null orderFilter returns before anything is set.
        if (orderFilter == null)
            return;
        this.requestMethod = 0;
        this.isHybrisApi = true;

        try {
            if (orderedDate != null) {
                // The dates are replaced by their encoded form, so a second call would encode them
                // again; a b/c becomes a+b%2Fc.
                orderedDate = URLEncoder.encode(orderedDate, "UTF-8");
            }
            if (toOrderDate != null) {
                toOrderDate = URLEncoder.encode(toOrderDate, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.contextUrl = "ulfusioncommwebservices/v2/humarashop/stores/" + UserSession.StoreId + "/unileverorders/filter?storeId=" + UserSession.StoreId +
                "&lang=en&dateOperator=BETWEEN&fields=code,status,created,posName" +
                "&isRetailer=false&backwardCompatible=false&locale=en&userId=" + UserSession.HYB_UID;

        // orderedDate is skipped when null or empty, but toOrderDate only when null, so an empty
        // toOrderDate still adds &toOrderDate=.
        if (orderedDate != null && orderedDate.length() > 0) {
            contextUrl += ("&orderedDate=" + orderedDate);
        }
        if (toOrderDate != null) {
            contextUrl += ("&toOrderDate=" + toOrderDate);
        }
        // The status filter is taken from orderFilter.
        contextUrl += ("&status=" + orderFilter);

        // The blank check uses the trimmed code, but the untrimmed value is the one encoded, so
        // surrounding spaces arrive as +.
        if (orderCode != null && orderCode.trim().length() > 0) {
            try {
                contextUrl += ("&orderCode=" + URLEncoder.encode(orderCode, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

}
