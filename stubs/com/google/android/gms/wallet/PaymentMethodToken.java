// Stand-in for Google Wallet's PaymentMethodToken (Play services run in their own app and on
// Google's servers): the gateway's token, as the JSON text the gateway returned.
package com.google.android.gms.wallet;

import java.io.Serializable;

public final class PaymentMethodToken implements Serializable {

    private final String token;

    public PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
