// Stand-in for Google Wallet's constants (Play services run in their own app and on Google's
// servers).
package com.google.android.gms.wallet;

/**
 * Keeps only some Google Wallet constants, while the library's class has more, such as
 * ENVIRONMENT_SANDBOX.
 */
public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    public static final int PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY = 1;

    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";

    public static final int ERROR_CODE_SPENDING_LIMIT_EXCEEDED = 406;

    public static final class CardNetwork {
        public static final int AMEX = 1;
        public static final int DISCOVER = 2;
        public static final int MASTERCARD = 3;
        public static final int VISA = 4;
    }
}
