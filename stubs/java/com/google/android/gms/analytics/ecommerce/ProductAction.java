// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.ProductAction (play-services-analytics, not served;
// own code): the product action (detail, checkout, purchase...) of an enhanced-ecommerce hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> mParams = new HashMap<>();

    public ProductAction(String action) {
        mParams.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        mParams.put("&ti", transactionId);
        return this;
    }

    public ProductAction setCheckoutStep(int step) {
        mParams.put("&cos", Integer.toString(step));
        return this;
    }

    /** The action as hit parameters. */
    public Map<String, String> build() {
        return new HashMap<>(mParams);
    }

    @Override
    public String toString() {
        return "ProductAction" + mParams;
    }
}
