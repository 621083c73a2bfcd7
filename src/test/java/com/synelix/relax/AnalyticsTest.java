/*
 * Checks the Google Analytics module named TrackerAndroid by calling its JS methods through Host
 * and reading the hits that GoogleAnalytics.getInstance records, each a map from parameter name to
 * value. Calls made before any tracker ID is set up produce no hit, so each test sets up at least
 * one ID first. The assertions then check the newest hit's parameters.
 */
package com.synelix.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AnalyticsTest extends Host {

    /**
     * The name the module reports from getName, which Host.call looks up.
     */
    private static final String GA = "TrackerAndroid";

    private List<Map<String, String>> hits() {
        return GoogleAnalytics.getInstance(context).hits;
    }

    /**
     * The last hit has these parameters with these values (null: not sent).
     */
    private void assertLastHit(String... namesAndValues) {
        // Only the newest hit is checked, and a value given as null means the parameter must be
        // absent, since Map.get returns null for a missing key. Arguments come in name-value
        // pairs, so an odd count would run past the end of the array.
        Map<String, String> hit = hits().get(hits().size() - 1);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            assertEquals(namesAndValues[i], namesAndValues[i + 1], hit.get(namesAndValues[i]));
        }
    }

    private ReadableMap promotion() {
        return map("id", "PR1", "name", "Sale", "creative", "banner", "position", "top");
    }

    @Test
    public void everyCallReachesEachTrackerSetUp() throws Exception {
        // No tracker exists yet, so these two calls add no hit.
        call(GA, "trackScreen", "Home");
        call(GA, "trackEvent", "tap", map());
        assertTrue(hits().isEmpty());

        call(GA, "setupGoogleAnalyticsWithID", "UA-1");
        call(GA, "setupGoogleAnalyticsWithID", "UA-2");
        // Setting up UA-1 a second time adds no tracker, so the screen view that follows yields
        // one hit per distinct ID, two in all.
        call(GA, "setupGoogleAnalyticsWithID", "UA-1");
        call(GA, "trackScreen", "Home");
        assertEquals(Set.of("UA-1", "UA-2"), hits().stream().map(hit -> hit.get("&tid")).collect(Collectors.toSet()));
        assertLastHit("&t", "screenview", "&cd", "Home");

        // The screen view gave two hits and this timing adds two more, making four. The 1234.5
        // value is sent as 1234, and the screen name Home from the last trackScreen still rides on
        // the hit.
        call(GA, "trackTiming", "load", 1234.5, map("name", "cart", "label", "cold"));
        assertEquals(4, hits().size());
        assertLastHit("&t", "timing", "&utc", "load", "&utt", "1234", "&utv", "cart", "&utl", "cold", "&cd", "Home");

        call(GA, "trackError", "E42", "Payment failed", "timeout");
        // The exception hit carries the description as &exd and 0 in &exf.
        assertLastHit("&t", "exception", "&exd", "Payment failed", "&exf", "0");

        call(GA, "setUserProperty", "userId", "u-7");
        call(GA, "setUserProperty", "plan", "gold");
        call(GA, "setCustomDimensions", array(map("index", 2, "value", "vip"), map("index", 3)));
        call(GA, "trackScreen", "Cart");
        // userId is sent as &uid and not under its own name, while another property such as plan
        // goes out under its name. A dimension with no value, index 3, sends no &cd3.
        assertLastHit("&uid", "u-7", "userId", null, "plan", "gold", "&cd2", "vip", "&cd3", null, "&cd", "Cart");
    }

    @Test
    public void anEventCarriesItsEcommerceParts() throws Exception {
        call(GA, "setupGoogleAnalyticsWithID", "UA-1");
        call(GA, "trackEvent", "purchase", map("category", "shop", "label", "spring", "value", 9.99,
                "screenName", "Checkout",
                "products", array(map("id", "p1", "name", "Mat", "price", 19.5, "quantity", 2), map("id", "p2")),
                "action", map("action", "purchase", "id", "T-1", "affiliation", "web", "revenue", 39.0,
                        "tax", 3.0, "shipping", 4.5, "coupon", "SPRING", "checkout", 2,
                        "checkout_option", "visa", "list", "Search", "source", "home"),
                "impression", map("products", array(map("id", "i1"), map("id", "i2")))));
        // Products are numbered from 1 in the &pr parameters, and the second product, given only
        // an id, has no name. The value 9.99 becomes 9 in &ev, the money figures keep one decimal,
        // and the impression products go under a list named default.
        assertLastHit("&ec", "shop", "&ea", "purchase", "&el", "spring", "&ev", "9", "&cd", "Checkout",
                "&pr1id", "p1", "&pr1nm", "Mat", "&pr1pr", "19.5", "&pr1qt", "2", "&pr2id", "p2", "&pr2nm", null,
                "&pa", "purchase", "&ti", "T-1", "&ta", "web", "&tr", "39.0", "&tt", "3.0", "&ts", "4.5",
                "&tcc", "SPRING", "&cos", "2", "&col", "visa", "&pal", "Search", "&pls", "home",
                "&il1nm", "default", "&il1pi1id", "i1", "&il1pi2id", "i2", "&t", "event");

        call(GA, "trackEvent", "tap", map("action", map("action", "refundz"),
                "dimensions", array(map("index", 1, "value", "a"), map("value", "b"))));
        // With no category the event goes under default, and an action name outside the ones the
        // module knows is sent as click.
        assertLastHit("&ec", "default", "&pa", "click", "&cd1", "a", "&t", "event");
        call(GA, "trackScreen", "Home");
        // Dimensions given with an event apply to that hit only, so the next screen view has no
        // &cd1.
        assertLastHit("&cd1", null);
    }

    @Test
    public void aPromotionIsAViewUnlessTheEventIsAClick() throws Exception {
        call(GA, "setupGoogleAnalyticsWithID", "UA-1");
        call(GA, "trackEvent", "seen", map("promotion", promotion()));
        // An event not named click sends the promotion as a view, with no product action.
        assertLastHit("&promo1id", "PR1", "&promo1nm", "Sale", "&promo1cr", "banner", "&promo1ps", "top",
                "&t", "event", "&ea", "seen", "&pa", null);

        call(GA, "trackEvent", "click", map("promotion", promotion()));
        // An event named click marks the same promotion with the click action.
        assertLastHit("&promo1id", "PR1", "&pa", "click", "&ea", "click", "&t", "event");
    }
}
