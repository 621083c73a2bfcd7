// Stand-in for Google Wallet's FullWallet (Play services run in their own app and on Google's
// servers): the payment token that the gateway made for the buyer's card. The host side fills it.
package com.google.android.gms.wallet;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class FullWallet extends AbstractSafeParcelable {

    public static final Creator<FullWallet> CREATOR = creator(FullWallet.class, FullWallet[]::new);

    private final PaymentMethodToken paymentMethodToken;

    public FullWallet(PaymentMethodToken paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }
}
