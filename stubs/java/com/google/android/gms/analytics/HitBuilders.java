// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (play-services-analytics, not served; own code):
// builders of screen view, event, exception and timing hits as Measurement Protocol parameter maps.
package com.google.android.gms.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builders that gather hit fields, products, impressions and one product action, then flatten them
 * into a single parameter map in build().
 */
public class HitBuilders {

    /**
     * Common part of all builders: plain fields, products, impressions (grouped by list name) and
     * one product action.
     */
    protected static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> mParams = new HashMap<>();
        private final List<Product> mProducts = new ArrayList<>();
        private final Map<String, List<Product>> mImpressions = new LinkedHashMap<>();
        private ProductAction mProductAction;

        protected HitBuilder() {
        }

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            // The library logs and drops a set call whose key is null, but this stub stores that
            // key in the map as given.
            mParams.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            // This stub keeps a null product, unlike the library, which logs and ignores it, so
            // build() then fails with a NullPointerException.
            mProducts.add(product);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addImpression(Product product, String impressionList) {
            String list = impressionList == null ? "" : impressionList;
            if (!mImpressions.containsKey(list)) {
                mImpressions.put(list, new ArrayList<Product>());
            }
            mImpressions.get(list).add(product);
            return (T) this;
        }

        /** Replaces any product action set before. */
        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            mProductAction = action;
            return (T) this;
        }

        /** Copies the campaign parameters (utm_*, gclid) of a URL into the hit. */
        @SuppressWarnings("unchecked")
        public T setCampaignParamsFromUrl(String url) {
            if (url != null) {
                // The parameters after '?', or the whole text when it is a bare query string.
                int q = url.indexOf('?');
                Uri uri = Uri.parse("?" + (q >= 0 ? url.substring(q + 1) : url));
                putIfPresent(uri, "utm_source", "&cs");
                putIfPresent(uri, "utm_medium", "&cm");
                putIfPresent(uri, "utm_campaign", "&cn");
                putIfPresent(uri, "utm_term", "&ck");
                putIfPresent(uri, "utm_content", "&cc");
                putIfPresent(uri, "utm_id", "&ci");
                putIfPresent(uri, "gclid", "&gclid");
            }
            return (T) this;
        }

        private void putIfPresent(Uri uri, String query, String key) {
            String value = uri.getQueryParameter(query);
            if (value != null) {
                mParams.put(key, value);
            }
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(mParams);
            if (mProductAction != null) {
                hit.putAll(mProductAction.build());
            }
            for (int i = 0; i < mProducts.size(); i++) {
                hit.putAll(mProducts.get(i).build("&pr" + (i + 1)));
            }
            int listIndex = 1;
            for (Map.Entry<String, List<Product>> list : mImpressions.entrySet()) {
                String prefix = "&il" + listIndex;
                hit.put(prefix + "nm", list.getKey());
                for (int i = 0; i < list.getValue().size(); i++) {
                    hit.putAll(list.getValue().get(i).build(prefix + "pi" + (i + 1)));
                }
                listIndex++;
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            set("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("&exd", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("&exf", fatal ? "1" : "0");
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            set("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("&utc", category);
        }

        public TimingBuilder setValue(long intervalMillis) {
            return set("&utt", Long.toString(intervalMillis));
        }

        public TimingBuilder setVariable(String variable) {
            return set("&utv", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("&utl", label);
        }
    }
}
