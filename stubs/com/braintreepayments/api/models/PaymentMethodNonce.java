// Stand-in for the Braintree SDK's PaymentMethodNonce (Braintree is a billing service): the one-time
// reference to a payment method that the gateway made. It goes into a Parcel as a Serializable.
package com.braintreepayments.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PaymentMethodNonce implements Parcelable, Serializable {

    public static final Creator<PaymentMethodNonce> CREATOR = new Creator<PaymentMethodNonce>() {
        @Override
        public PaymentMethodNonce createFromParcel(Parcel source) {
            return (PaymentMethodNonce) source.readSerializable();
        }

        @Override
        public PaymentMethodNonce[] newArray(int size) {
            return new PaymentMethodNonce[size];
        }
    };

    private final String nonce;
    private final String description;
    private final boolean isDefault;

    public PaymentMethodNonce(String nonce, String description, boolean isDefault) {
        this.nonce = nonce;
        this.description = description;
        this.isDefault = isDefault;
    }

    public String getNonce() {
        return nonce;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getTypeLabel() {
        return "Unknown";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
