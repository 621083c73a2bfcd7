// Stand-in for the Braintree SDK's PayPalRequest (Braintree is a billing service): what a PayPal
// payment asks for.
package com.braintreepayments.api.models;

public class PayPalRequest {

    public final String amount;
    public String currencyCode;
    public boolean shippingAddressRequired;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public PayPalRequest shippingAddressRequired(boolean shippingAddressRequired) {
        this.shippingAddressRequired = shippingAddressRequired;
        return this;
    }
}
