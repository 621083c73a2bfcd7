/*
 * Bridges React Native analytics calls to Google Analytics trackers on Android. The setup call
 * creates and caches one tracker per tracking ID in the shared map, and every tracking method then
 * loops over all cached trackers, so each hit goes to every registered ID and nothing is sent
 * before setup has run once. trackEvent builds a single hit by merging parameter maps from several
 * builders (products, product action, impressions, promotion, event, dimensions), each read from
 * the JavaScript map through Const.GA keys. The nested Product and ProductAction subclasses copy
 * only the keys present in a ReadableMap, and the enum maps action codes to GA action strings with
 * click as the fallback.
 */
package com.synelix.relax.analytics;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.synelix.relax.util.Const;
import com.synelix.relax.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class GAModule extends ReactContextBaseJavaModule {

    /**
     * Filled only by getTracker and read by every tracking method; a tracking call made before any
     * setup finds it empty and sends nothing.
     */
    HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();

    public GAModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "TrackerAndroid";
    }

    /**
     * Creates a tracker on the first request for an ID and returns the cached one afterwards, so
     * repeated setup with the same ID yields one tracker and hits are not doubled; synchronized so
     * two concurrent first requests cannot both create one.
     */
    synchronized Tracker getTracker(String trackerId) {


        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getReactApplicationContext());
            // The dispatch period is set on the process-wide GoogleAnalytics singleton, so it
            // governs every tracker and is simply reapplied each time a new ID is added.
            analytics.setLocalDispatchPeriod(20);

            Tracker t = analytics.newTracker(trackerId);
            // Uncaught exceptions in the app are reported as hits on this tracker.
            t.enableExceptionReporting(true);

            trackers.put(trackerId, t);
        }

        return trackers.get(trackerId);
    }

    /**
     * Returns the same process-wide singleton that getTracker configures.
     */
    synchronized GoogleAnalytics getAnalyticsInstance() {
        return GoogleAnalytics.getInstance(getReactApplicationContext());
    }

    @ReactMethod
    public void setupGoogleAnalyticsWithID(String trackerId) {
        Tracker tracker = getTracker(trackerId);
        if (tracker == null) {
            Logger.d("Unable to initialize the GA Tracker with id: " + trackerId);
        }
    }

    /**
     * setScreenName stores the name as a tracker field, so later events and timings from any
     * method also carry this screen until it is changed.
     */
    @ReactMethod
    public void trackScreen(String screenName) {

        for (Map.Entry<String, Tracker> entry : trackers.entrySet()) {
            Tracker tracker = entry.getValue();
            if (tracker != null) {
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    /**
     * The value is converted with longValue, which drops the fraction: 1234.9 is sent as 1234.
     */
    @ReactMethod
    public void trackTiming(String category, Double value, ReadableMap optionalValues) {

        for (Map.Entry<String, Tracker> entry : trackers.entrySet()) {
            Tracker tracker = entry.getValue();
            if (tracker != null) {

                HitBuilders.TimingBuilder hit = new HitBuilders.TimingBuilder()
                        .setCategory(category)
                        .setValue(value.longValue());

                // The optional NAME key becomes the timing variable, and LABEL becomes the label.
                if (optionalValues.hasKey(Const.GA.NAME)) {
                    hit.setVariable(optionalValues.getString(Const.GA.NAME));
                }

                if (optionalValues.hasKey(Const.GA.LABEL)) {
                    hit.setLabel(optionalValues.getString(Const.GA.LABEL));
                }

                tracker.send(hit.build());
            }
        }
    }

    /**
     * Each tracker gets a non-fatal exception hit whose text is the description.
     */
    @ReactMethod
    public void trackError(String code, String description, String reason) {


        for (Map.Entry<String, Tracker> entry : trackers.entrySet()) {
            Tracker tracker = entry.getValue();
            if (tracker != null) {

                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(description)
                        .setFatal(false)
                        .build());
            }
        }
    }

    /**
     * Sets a persistent tracker field that rides on all later hits; "userId" is mapped to the GA
     * user-ID parameter "&uid", while any other name is used as a raw field key, so it must
     * already be a GA parameter name such as "&cd1".
     */
    @ReactMethod
    public void setUserProperty(String property, String value) {


        for (Map.Entry<String, Tracker> entry : trackers.entrySet()) {
            Tracker tracker = entry.getValue();

            // After the first pass the check fails, but property already holds "&uid", so every
            // tracker gets the same key.
            if (property.equals("userId")) {
                property = "&uid";
            }

            if (tracker != null) {
                tracker.set(property, value);
            }
        }
    }

    /**
     * Unlike the dimensions passed to trackEvent, which apply to one hit, these are stored on each
     * tracker and sent with every later hit.
     */
    @ReactMethod
    public void setCustomDimensions(ReadableArray properties) {

        Map<String, String> dimensions = prepareCustomDimensions(properties);
        if (dimensions != null) {

            for (Map.Entry<String, Tracker> entry : trackers.entrySet()) {
                Tracker tracker = entry.getValue();

                for (String key : dimensions.keySet()) {
                    tracker.set(key, dimensions.get(key));
                }
            }
        }
    }

    @ReactMethod
    public void trackEvent(String event, ReadableMap properties) {


        for (Map.Entry<String, Tracker> entry : trackers.entrySet()) {
            Tracker tracker = entry.getValue();

            // Several builder outputs are merged into one hit. When the same key appears in more
            // than one map, the value from the map added last wins, so the event's own map goes
            // last but for the dimensions: the hit stays an event with its category and action.
            Map<String, String> trackerProperties = new HashMap<String, String>();

            // The screen name is stored on the tracker, not only on this hit, so it persists for
            // later hits.
            if (properties.hasKey(Const.GA.SCREEN_NAME)) {
                tracker.setScreenName(properties.getString(Const.GA.SCREEN_NAME));
            }

            trackerProperties.putAll(prepareProduct(properties));
            trackerProperties.putAll(prepareProductAction(properties));
            trackerProperties.putAll(prepareImpressions(properties));
            trackerProperties.putAll(preparePromotion(event, properties));
            trackerProperties.putAll(prepareEvent(event, properties));

            // These dimensions are merged into this hit only and do not stay on the tracker.
            if (properties.hasKey(Const.GA.DIMENSIONS)) {
                ReadableArray dimensions = properties.getArray(Const.GA.DIMENSIONS);
                trackerProperties.putAll(prepareCustomDimensions(dimensions));
            }

            // send combines the tracker's stored fields (screen, user ID, persistent dimensions)
            // with this merged map.
            tracker.send(trackerProperties);
        }
    }

    /**
     * The event name is the action and the category falls back to Const.GA.DEFAULT; a null map
     * yields an empty map.
     */
    private Map<String, String> prepareEvent(String action, ReadableMap params) {
        Map<String, String> map;

        if (params != null) {
            String category = params.hasKey(Const.GA.CATEGORY) ? params.getString(Const.GA.CATEGORY) : Const.GA.DEFAULT;

            HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action);

            if (params.hasKey(Const.GA.LABEL)) {
                hit.setLabel(params.getString(Const.GA.LABEL));
            }

            if (params.hasKey(Const.GA.VALUE)) {
                // The cast truncates toward zero, so a value of 9.99 is sent as 9.
                hit.setValue((long) params.getDouble(Const.GA.VALUE));
            }

            map = hit.build();
        } else {
            map = new HashMap<String, String>();
        }

        return map;
    }

    /**
     * Each product map becomes a GAProduct that the builder numbers by its position in the array;
     * only these product parameters matter, since the hit type this builder also emits is replaced
     * by the event map merged later.
     */
    private Map<String, String> prepareProduct(ReadableMap params) {
        Map<String, String> map;

        if (params != null && params.hasKey(Const.GA.PRODUCTS)) {
            HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder();

            ReadableArray products = params.getArray(Const.GA.PRODUCTS);
            for (int i = 0; i < products.size(); i++) {
                ReadableMap product = products.getMap(i);
                GAProduct gaProduct = new GAProduct(product);
                hit.addProduct(gaProduct);
            }

            map = hit.build();
        } else {
            map = new HashMap<String, String>();
        }

        return map;
    }

    private Map<String, String> prepareProductAction(ReadableMap params) {
        Map<String, String> map;

        // The ACTION key holds a nested map, and that map's own ACTION key chooses the action type
        // through GAProductActionConverter.
        if (params != null && params.hasKey(Const.GA.ACTION)) {
            HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder();

            GAProductAction productAction = new GAProductAction(params.getMap(Const.GA.ACTION));
            hit.setProductAction(productAction);

            map = hit.build();
        } else {
            map = new HashMap<String, String>();
        }

        return map;
    }

    private Map<String, String> prepareImpressions(ReadableMap params) {
        Map<String, String> map;

        // Either the IMPRESSION map or its PRODUCTS array missing yields an empty map, so a
        // partial impression adds nothing.
        if (params != null && params.hasKey(Const.GA.IMPRESSION)) {

            ReadableMap impression = params.getMap(Const.GA.IMPRESSION);

            if (impression != null && impression.hasKey(Const.GA.PRODUCTS)) {

                HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder();

                ReadableArray products = impression.getArray(Const.GA.PRODUCTS);
                for (int i = 0; i < products.size(); i++) {
                    ReadableMap product = products.getMap(i);
                    GAProduct impressionProduct = new GAProduct(product);

                    // Every product in the impression shares one list name, taken from LIST or
                    // else Const.GA.DEFAULT.
                    hit.addImpression(impressionProduct, impression.hasKey(Const.GA.LIST) ? impression.getString(Const.GA.LIST) : Const.GA.DEFAULT);
                }

                map = hit.build();
            } else {
                map = new HashMap<String, String>();
            }
        } else {
            map = new HashMap<String, String>();
        }

        return map;
    }

    private Map<String, String> preparePromotion(String event, ReadableMap params) {
        Map<String, String> map;

        if (params != null && params.hasKey(Const.GA.PROMOTION)) {

            ReadableMap promotions = params.getMap(Const.GA.PROMOTION);

            Promotion promotion = new Promotion()
                    .setId(promotions.getString(Const.GA.ID))
                    .setName(promotions.getString(Const.GA.NAME))
                    .setCreative(promotions.getString(Const.GA.CREATIVE))
                    .setPosition(promotions.getString(Const.GA.POSITION));

            // isEmpty rejects a null event before equals runs, so a null name goes to the view
            // branch.
            if (!TextUtils.isEmpty(event) && event.equals(Const.GA.CLICK)) {

                // A CLICK event sends the promotion as a promo click; any other event name sends
                // it as a promotion view.
                ProductAction promoClickAction = new ProductAction("click");

                HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder()
                        .addPromotion(promotion)
                        .setProductAction(promoClickAction)
                        .setAction(Const.GA.CLICK);
                map = hit.build();

            } else {
                HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder().addPromotion(promotion);
                map = hit.build();
            }
        } else {
            map = new HashMap<String, String>();
        }

        return map;
    }

    /**
     * Turns {index, value} entries into custom-dimension parameters; entries that are null or lack
     * either key are skipped, and a repeated index keeps the later value, e.g. index 2 with "a"
     * then "b" sends "b".
     */
    private Map<String, String> prepareCustomDimensions(ReadableArray dimensions) {
        Map<String, String> map;

        if (dimensions != null) {

            HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder();

            for (int i = 0; i < dimensions.size(); i++) {

                ReadableMap dimension = dimensions.getMap(i);
                if (dimension != null && dimension.hasKey(Const.GA.INDEX) && dimension.hasKey(Const.GA.VALUE)) {
                    hit.setCustomDimension(dimension.getInt(Const.GA.INDEX), dimension.getString(Const.GA.VALUE));
                }
            }

            map = hit.build();
        } else {
            map = new HashMap<String, String>();
        }

        return map;
    }

    /**
     * Builds a product action from the nested map: the action type comes from its ACTION key
     * through the converter, and each transaction, checkout or list field is set only when its key
     * is present.
     */
    class GAProductAction extends ProductAction {
        public GAProductAction(ReadableMap params) {
            // With a null map the code is Const.GA.DEFAULT, which the converter turns into click
            // unless it matches one of its codes.
            super(GAProductActionConverter.getGAActionByCode(params != null ? params.getString(Const.GA.ACTION) : Const.GA.DEFAULT));

            if (params != null) {
                if (params.hasKey(Const.GA.ID)) {
                    setTransactionId(params.getString(Const.GA.ID));
                }

                if (params.hasKey(Const.GA.AFFILIATION)) {
                    setTransactionAffiliation(params.getString(Const.GA.AFFILIATION));
                }

                if (params.hasKey(Const.GA.REVENUE)) {
                    setTransactionRevenue(params.getDouble(Const.GA.REVENUE));
                }

                if (params.hasKey(Const.GA.TAX)) {
                    setTransactionTax(params.getDouble(Const.GA.TAX));
                }

                if (params.hasKey(Const.GA.SHIPPING)) {
                    setTransactionShipping(params.getDouble(Const.GA.SHIPPING));
                }

                if (params.hasKey(Const.GA.COUPON)) {
                    setTransactionCouponCode(params.getString(Const.GA.COUPON));
                }

                if (params.hasKey(Const.GA.CHECKOUT)) {
                    // The checkout step and the quantity and position in GAProduct are read as
                    // ints, while revenue, tax, shipping and price are read as doubles.
                    setCheckoutStep(params.getInt(Const.GA.CHECKOUT));
                }

                if (params.hasKey(Const.GA.CHECKOUT_OPTION)) {
                    setCheckoutOptions(params.getString(Const.GA.CHECKOUT_OPTION));
                }

                if (params.hasKey(Const.GA.LIST)) {
                    setProductActionList(params.getString(Const.GA.LIST));
                }

                if (params.hasKey(Const.GA.SOURCE)) {
                    setProductListSource(params.getString(Const.GA.SOURCE));
                }
            }
        }
    }

    /**
     * Copies only the keys present in the map onto the product, so absent fields stay unset and
     * are left out of the hit.
     */
    class GAProduct extends Product {

        public GAProduct(ReadableMap params) {
            if (params != null) {

                if (params.hasKey(Const.GA.ID)) {
                    setId(params.getString(Const.GA.ID));
                }

                if (params.hasKey(Const.GA.NAME)) {
                    setName(params.getString(Const.GA.NAME));
                }

                if (params.hasKey(Const.GA.CATEGORY)) {
                    setCategory(params.getString(Const.GA.CATEGORY));
                }

                if (params.hasKey(Const.GA.BRAND)) {
                    setBrand(params.getString(Const.GA.BRAND));
                }

                if (params.hasKey(Const.GA.VARIANT)) {
                    setVariant(params.getString(Const.GA.VARIANT));
                }

                if (params.hasKey(Const.GA.PRICE)) {
                    setPrice(params.getDouble(Const.GA.PRICE));
                }

                if (params.hasKey(Const.GA.COUPON)) {
                    setCouponCode(params.getString(Const.GA.COUPON));
                }

                if (params.hasKey(Const.GA.QUANTITY)) {
                    setQuantity(params.getInt(Const.GA.QUANTITY));
                }

                if (params.hasKey(Const.GA.POSITION)) {
                    setPosition(params.getInt(Const.GA.POSITION));
                }
            }
        }
    }

    /**
     * Each constant's code and GA value are identical, so the lookup passes known codes through
     * unchanged and maps any other code to click: "purchase" stays "purchase", while "buy", an
     * empty string or null become "click".
     */
    enum GAProductActionConverter {
        DETAIL("detail", "detail"),
        CLICK("click", "click"),
        ADD("add", "add"),
        REMOVE("remove", "remove"),
        CHECKOUT("checkout", "checkout"),
        CHECKOUT_OPTION("checkout_option", "checkout_option"),
        PURCHASE("purchase", "purchase"),
        REFUND("refund", "refund");

        String code;
        String gaValue;

        static String getGAActionByCode(String code) {
            if (!TextUtils.isEmpty(code)) {
                for (GAProductActionConverter convertor : values()) {
                    if (convertor.code.equals(code)) {
                        return convertor.gaValue;
                    }
                }
                return CLICK.gaValue;
            } else {
                return CLICK.gaValue;
            }
        }

        GAProductActionConverter(String code, String gaValue) {
            this.code = code;
            this.gaValue = gaValue;
        }
    }
}
