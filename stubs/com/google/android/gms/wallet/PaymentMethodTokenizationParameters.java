// Stand-in for Google Wallet's PaymentMethodTokenizationParameters (Play services run in their own
// app and on Google's servers): how the card is tokenized, and for which gateway.
package com.google.android.gms.wallet;

import java.util.HashMap;
import java.util.Map;

public final class PaymentMethodTokenizationParameters {

    public int paymentMethodTokenizationType;
    public final Map<String, String> parameters = new HashMap<>();

    public static Builder newBuilder() {
        return new PaymentMethodTokenizationParameters().new Builder();
    }

    public final class Builder {
        public Builder setPaymentMethodTokenizationType(int tokenizationType) {
            paymentMethodTokenizationType = tokenizationType;
            return this;
        }

        public Builder addParameter(String name, String value) {
            parameters.put(name, value);
            return this;
        }

        public PaymentMethodTokenizationParameters build() {
            return PaymentMethodTokenizationParameters.this;
        }
    }
}
