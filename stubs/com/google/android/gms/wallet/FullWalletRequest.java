// Stand-in for Google Wallet's FullWalletRequest (Play services run in their own app and on
// Google's servers).
package com.google.android.gms.wallet;

public final class FullWalletRequest {

    public String googleTransactionId;
    public Cart cart;

    public static Builder newBuilder() {
        return new FullWalletRequest().new Builder();
    }

    public final class Builder {
        public Builder setGoogleTransactionId(String googleTransactionId) {
            FullWalletRequest.this.googleTransactionId = googleTransactionId;
            return this;
        }

        public Builder setCart(Cart cart) {
            FullWalletRequest.this.cart = cart;
            return this;
        }

        public FullWalletRequest build() {
            return FullWalletRequest.this;
        }
    }
}
