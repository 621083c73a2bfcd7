// Stand-in for Google Wallet's Cart (Play services run in their own app and on Google's servers).
package com.google.android.gms.wallet;

public final class Cart {

    public String currencyCode;
    public String totalPrice;

    public static Builder newBuilder() {
        return new Cart().new Builder();
    }

    public final class Builder {
        public Builder setCurrencyCode(String currencyCode) {
            Cart.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            Cart.this.totalPrice = totalPrice;
            return this;
        }

        public Cart build() {
            return Cart.this;
        }
    }
}
