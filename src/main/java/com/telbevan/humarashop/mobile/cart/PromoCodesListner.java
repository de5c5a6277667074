package com.telbevan.humarashop.mobile.cart;

/**
 * Callback for removing an applied promo code; it receives the voucher code of the tapped row.
 */
public interface PromoCodesListner {
    void ondelteItemClicked(String code);
}
