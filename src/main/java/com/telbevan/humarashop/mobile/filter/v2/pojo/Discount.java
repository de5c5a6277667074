/*
 * Holds a discount label with a checked flag read through isChecked and changed through
 * setChecked. The label starts null and the flag false.
 */
package com.telbevan.humarashop.mobile.filter.v2.pojo;

/**
 * Discount POJO
 */
public class Discount {

    private boolean isChecked;

    private String discount;

    public String getDiscount() {
        return discount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
