// Stand-in for Google Wallet's MaskedWalletRequest (Play services run in their own app and on
// Google's servers).
package com.google.android.gms.wallet;

/**
 * Unlike Play services' MaskedWalletRequest, which is a Parcelable read through getters such as
 * getMerchantName, this one is not Parcelable and has no getters, only public fields.
 */
public final class MaskedWalletRequest {

    public String merchantName;
    public boolean phoneNumberRequired;
    public boolean shippingAddressRequired;
    public String currencyCode;
    public String estimatedTotalPrice;
    public Cart cart;
    public PaymentMethodTokenizationParameters paymentMethodTokenizationParameters;

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public final class Builder {
        public Builder setMerchantName(String merchantName) {
            MaskedWalletRequest.this.merchantName = merchantName;
            return this;
        }

        public Builder setPhoneNumberRequired(boolean phoneNumberRequired) {
            MaskedWalletRequest.this.phoneNumberRequired = phoneNumberRequired;
            return this;
        }

        public Builder setShippingAddressRequired(boolean shippingAddressRequired) {
            MaskedWalletRequest.this.shippingAddressRequired = shippingAddressRequired;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            MaskedWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            MaskedWalletRequest.this.estimatedTotalPrice = estimatedTotalPrice;
            return this;
        }

        public Builder setCart(Cart cart) {
            MaskedWalletRequest.this.cart = cart;
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            MaskedWalletRequest.this.paymentMethodTokenizationParameters = parameters;
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
