// Stand-in for Google Wallet's MaskedWallet (Play services run in their own app and on Google's
// servers): what the buyer chose on the wallet screen. The host side fills it.
package com.google.android.gms.wallet;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.identity.intents.model.UserAddress;

public final class MaskedWallet extends AbstractSafeParcelable {

    public static final Creator<MaskedWallet> CREATOR = creator(MaskedWallet.class, MaskedWallet[]::new);

    public String googleTransactionId;
    public String merchantTransactionId;
    public String email;
    public String[] paymentDescriptions = new String[0];
    public UserAddress buyerBillingAddress;
    public UserAddress buyerShippingAddress;
    public int versionCode = 1;

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public String getMerchantTransactionId() {
        return merchantTransactionId;
    }

    public String getEmail() {
        return email;
    }

    public String[] getPaymentDescriptions() {
        return paymentDescriptions;
    }

    public UserAddress getBuyerBillingAddress() {
        return buyerBillingAddress;
    }

    public UserAddress getBuyerShippingAddress() {
        return buyerShippingAddress;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
