// Stand-in for Google Analytics' Promotion (the service runs in Play services and on Google's
// servers): the fields set, under the Measurement Protocol's promotion parameter names.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Promotion {

    private final Map<String, String> fields = new HashMap<>();

    private Promotion put(String name, String value) {
        fields.put(name, value);
        return this;
    }

    public Promotion setId(String id) {
        return put("id", id);
    }

    public Promotion setName(String name) {
        return put("nm", name);
    }

    public Promotion setCreative(String creative) {
        return put("cr", creative);
    }

    public Promotion setPosition(String position) {
        return put("ps", position);
    }

    /**
     * The fields under a prefix such as "&promo1", the first promotion of a hit.
     */
    public Map<String, String> build(String prefix) {
        return Product.prefixed(prefix, fields);
    }
}
