/*
 * Groups string constants into nested classes by area: the log tag, preference file names and
 * keys, push notification keys, and field names for payment, analytics and common result maps.
 * Nothing here runs; other classes read the values, e.g. Logger tags every line with
 * RELAX_LOG_TAG, AppSettings stores the push token under GCM.GCM_TOKEN and SettingsBackUpHelper
 * backs up the file named by Backup.PREFERENCES_FILE. Fields outside GA are static final Strings
 * set from literals, so they are compile-time constants copied into the classes that use them; a
 * class compiled against an old value keeps it until rebuilt.
 */
package com.synelix.relax.util;

public class Const {

    /**
     * Changing this value changes the tag under which every Logger call writes.
     */
    public static final String RELAX_LOG_TAG = "RelaxFramework";

    /**
     * Names the only preferences file SettingsBackUpHelper registers for backup; AppSettings
     * writes to the default preferences, not to this file.
     */
    public static class Backup {
        public static final String PREFERENCES_FILE = "BACKED_UP_PREFERENCES";
    }

    /**
     * A separate preferences file name and keys for development switches and selections; each key
     * value equals its field name.
     */
    public static class Development {
        public static final String PREFERENCES_FILE = "DEV_SETTINGS_PREFERENCES";

        public static final String SELECTED_STRIPE_KEY = "SELECTED_STRIPE_KEY";

        public static final String CODE_PUSH_ENABLED = "CODE_PUSH_ENABLED";
        public static final String DEV_MODE_ENABLED = "DEV_MODE_ENABLED";
        public static final String TRACKER_ENABLED = "TRACKER_ENABLED";

        public static final String SELECTED_CODE_PUSH_ENVIRONMENT = "SELECTED_CODE_PUSH_ENVIRONMENT";
    }

    /**
     * Keys and values for push notification handling; most values equal their field names, but
     * DATA, FOREGROUND and NEWSTORE_NOTIFICATION_DATA do not, so search by value as well as by
     * name.
     */
    public static class GCM {
        public static final String REGISTRATION_TOKEN_RECEIVER = "REGISTRATION_TOKEN_RECEIVER";

        public static final String NEWSTORE_NOTIFICATION_DATA = "newstore_data";
        public static final String GCM_NOTIFICATION_DATA = "GCM_NOTIFICATION_DATA";
        public static final String DATA = "data";
        /**
         * AppSettings uses this as the token's preference key: if the value changed, a token saved
         * under the old key would stay stored, and getToken would return "" until a new one is
         * set.
         */
        public static final String GCM_TOKEN = "GCM_TOKEN";

        // In App Notifications
        public static final String PUSH_NOTIFICATION_RECEIVER = "PUSH_NOTIFICATION_RECEIVER";
        /**
         * APP_IN_FOREGROUND and FOREGROUND are distinct strings; FOREGROUND maps to
         * isInAppNotification.
         */
        public static final String APP_IN_FOREGROUND = "APP_IN_FOREGROUND";
        public static final String FOREGROUND = "isInAppNotification";

        // Priority
        public static final String NOTIFICATION_PRIORITY_DEFAULT = "NOTIFICATION_PRIORITY_DEFAULT";
        /**
         * The five priority values are plain strings, not numbers, and each equals its field name.
         */
        public static final String NOTIFICATION_PRIORITY_MAX = "NOTIFICATION_PRIORITY_MAX";
        public static final String NOTIFICATION_PRIORITY_HIGH = "NOTIFICATION_PRIORITY_HIGH";
        public static final String NOTIFICATION_PRIORITY_LOW = "NOTIFICATION_PRIORITY_LOW";
        public static final String NOTIFICATION_PRIORITY_MIN = "NOTIFICATION_PRIORITY_MIN";
    }

    /**
     * Field names for payment data maps in camelCase, plus three button-style values whose field
     * names end in _KEY while their values drop that suffix.
     */
    public static class AndroidPay {
        public static final String ANDROID_PAY_DARK_KEY = "ANDROID_PAY_DARK";
        public static final String ANDROID_PAY_LIGHT_KEY = "ANDROID_PAY_LIGHT";
        public static final String ANDROID_PAY_LIGHT_WITH_BORDER_KEY = "ANDROID_PAY_LIGHT_WITH_BORDER";

        public static final String TOKEN = "token";
        public static final String MERCHANT_NAME = "merchantName";
        public static final String MERCHANT_TRANSACTION_ID = "merchantTransactionId";
        public static final String SHIPPING_ADDRESS = "shippingAddress";
        public static final String BILLING_ADDRESS = "billingAddress";
        public static final String PAYMENT_DESCRIPTION = "paymentDescription";
        public static final String BUTTON_STYLE = "buttonStyle";
        public static final String NAME = "name";
        public static final String ADDRESS_1 = "address1";
        public static final String ADDRESS_2 = "address2";
        public static final String ADDRESS_3 = "address3";
        public static final String ADDRESS_4 = "address4";
        public static final String ADDRESS_5 = "address5";
        public static final String IS_POST_BOX = "isPostBox";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String LOCALITY = "locality";
        public static final String ADMINISTRATIVE_AREA = "administrativeArea";
        /**
         * Referenced as PNONE_NUMBER; its value is phoneNumber.
         */
        public static final String PNONE_NUMBER = "phoneNumber";
        public static final String POSTAL_CODE = "postalCode";
        public static final String SORTING_CODE = "sortingCode";
        public static final String MASKED_WALLET = "maskedWallet";
        public static final String GOOGLE_TRANSACTION_ID = "googleTransactionId";
        public static final String EMAIL_ADDRESS = "emailAddress";
        public static final String COMPANY_NAME = "companyName";
        public static final String EMAIL = "email";
        public static final String TOTAL_ESTIMATED_AMOUNT = "totalEstimatedAmount";
        public static final String CURRENCY_CODE = "currencyCode";
        public static final String VERSION_CODE = "versionCode";

    }

    /**
     * Field names for another payment data map; ERROR_MESSAGE maps to the key message, and several
     * values (email, locality, postalCode, billingAddress, shippingAddress) equal those in
     * AndroidPay, since each group holds its own copy.
     */
    public static class Braintree {
        public static final String NONCE = "nonce";
        public static final String TYPE = "type";
        public static final String IS_DEFAULT = "isDefault";
        public static final String ERROR_MESSAGE = "message";

        public static final String BILLING_ADDRESS = "billingAddress";
        public static final String SHIPPING_ADDRESS = "shippingAddress";

        public static final String EXTENDED_ADDRESS = "extendedAddress";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String LOCALITY = "locality";
        public static final String POSTAL_CODE = "postalCode";
        public static final String COUNTRY_CODE_ALPHA_2 = "countryCodeAlpha2";
        public static final String STREET_ADDRESS = "streetAddress";

        public static final String EMAIL = "email";
        public static final String PHONE = "phone";
        public static final String RECIPIENT_NAME = "recipientName";
        public static final String REGION = "region";
        public static final String LOCALIZED_DESCRIPTION = "localizedDescription";

    }

    /**
     * Analytics field names. These fields are not final, so they are not compile-time constants:
     * they can't be used as switch case labels, and any code can reassign them at runtime.
     */
    public static class GA {
        public static String DIMENSIONS = "dimensions";
        public static String SCREEN_NAME = "screenName";
        public static String CATEGORY = "category";
        public static String LABEL = "label";
        public static String VALUE = "value";
        public static String PRODUCTS = "products";
        public static String ACTION = "action";
        public static String IMPRESSION = "impression";
        public static String LIST = "list";
        public static String PROMOTION = "promotion";
        public static String ID = "id";
        public static String NAME = "name";
        public static String CREATIVE = "creative";
        public static String POSITION = "position";
        public static String CLICK = "click";
        public static String INDEX = "index";

        public static String BRAND = "brand";
        public static String VARIANT = "variant";
        public static String PRICE = "price";
        public static String COUPON = "coupon";
        public static String QUANTITY = "quantity";

        public static String AFFILIATION = "affiliation";
        public static String REVENUE = "revenue";
        public static String TAX = "tax";
        public static String SHIPPING = "shipping";

        public static String CHECKOUT = "checkout";
        /**
         * Uses snake_case, unlike the single words and camelCase around it.
         */
        public static String CHECKOUT_OPTION = "checkout_option";

        public static String SOURCE = "source";

        public static String DEFAULT = "default";
    }

    /**
     * Three generic keys in snake_case, unlike most other groups here.
     */
    public static class Common {
        public static final String SUCCESS = "success";
        public static final String REASON = "reason";
        public static final String ERROR_CODE = "error_code";

    }

    /**
     * Mixes snake_case keys (response_type, create_time) with camelCase ones (merchantName,
     * rememberUser); DEFAULT_USER_COUNTRY_CODE maps to defaultUserPhoneCountryCode, not to a name
     * derived from the field.
     */
    public static class PayPal {
        public static final String RESPONSE_TYPE = "response_type";
        public static final String RESPONSE = "response";
        public static final String CLIENT = "client";
        public static final String ENVIRONMENT = "environment";
        public static final String PAYPAL_SDK_VERSION = "paypal_sdk_version";
        public static final String ID = "id";
        public static final String STATE = "state";
        public static final String CREATE_TIME = "create_time";
        public static final String INTENT = "intent";
        public static final String PAYMENT = "payment";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PLATFORM = "platform";
        public static final String MERCHANT_NAME = "merchantName";
        public static final String PRIVACY_POLICY_URL = "privacyPolicyURL";
        public static final String USER_AGREEMENT_URL = "userAgreementURL";
        public static final String DEFAULT_USER_EMAIL = "defaultUserEmail";
        public static final String DEFAULT_USER_PHONE_NUMBER = "defaultUserPhoneNumber";
        public static final String DEFAULT_USER_COUNTRY_CODE = "defaultUserPhoneCountryCode";
        public static final String BUILD_NOTATION_CODE = "buildNotationCode";
        public static final String CLIENT_ID_NAME = "clientIdName";
        public static final String CURRENCY_CODE = "currencyCode";
        public static final String REMEMBER_USER = "rememberUser";

    }

    /**
     * Other classes in this package resolve a plain AppSettings to the top-level settings class,
     * so this nested one must be written Const.AppSettings.
     */
    public static class AppSettings {
        public static final String CURRENT_STRIPE_KEY = "current_stripe_key";
    }
}
