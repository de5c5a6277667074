// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.Product (play-services-analytics, not served; own code):
// the product fields of an enhanced-ecommerce hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds product fields under their short parameter names and adds the caller's prefix to each in
 * build().
 */
public class Product {

    private final Map<String, String> mFields = new LinkedHashMap<>();

    public Product() {
    }

    public Product setId(String id) {
        mFields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        mFields.put("nm", name);
        return this;
    }

    public Product setBrand(String brand) {
        mFields.put("br", brand);
        return this;
    }

    public Product setCategory(String category) {
        mFields.put("ca", category);
        return this;
    }

    public Product setVariant(String variant) {
        mFields.put("va", variant);
        return this;
    }

    public Product setPrice(double price) {
        mFields.put("pr", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        mFields.put("qt", Integer.toString(quantity));
        return this;
    }

    public Product setPosition(int position) {
        mFields.put("ps", Integer.toString(position));
        return this;
    }

    /** The fields as hit parameters under prefix, e.g. "&pr1" gives "&pr1id", "&pr1nm". */
    public Map<String, String> build(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> field : mFields.entrySet()) {
            if (field.getValue() != null) {
                params.put(prefix + field.getKey(), field.getValue());
            }
        }
        return params;
    }

    @Override
    public String toString() {
        return "Product" + mFields;
    }
}
