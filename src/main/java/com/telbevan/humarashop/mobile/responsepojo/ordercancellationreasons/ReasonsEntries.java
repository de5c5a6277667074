package com.telbevan.humarashop.mobile.responsepojo.ordercancellationreasons;

/**
 * One key/value pair of the cancellation-reason map. The key is sent to the cancel API and the
 * value is the label shown. A placeholder entry has a value but no key.
 */
public class ReasonsEntries {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
