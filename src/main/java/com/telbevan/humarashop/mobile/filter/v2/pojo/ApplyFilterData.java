/*
 * Serializable holder pairing a filter type string with its chosen value string.
 */
package com.telbevan.humarashop.mobile.filter.v2.pojo;

import java.io.Serializable;

public class ApplyFilterData implements Serializable {

    public String type, value;

    public ApplyFilterData() {
    }

}
