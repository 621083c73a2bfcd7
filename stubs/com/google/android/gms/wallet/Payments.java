// Stand-in for Google Wallet's payment calls (Play services run in their own app and on Google's
// servers). Whether the device can pay is set on the host side (not ready until a test's own call
// says so). Each wallet screen is opened with a request and a request code, kept here; its result
// comes back as the activity result that the host delivers.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Payments {

    public boolean readyToPay;

    public GoogleApiClient client;
    public MaskedWalletRequest maskedWalletRequest;
    public FullWalletRequest fullWalletRequest;
    public int requestCode;

    public PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client, IsReadyToPayRequest request) {
        this.client = client;
        final boolean ready = readyToPay && !request.allowedCardNetworks.isEmpty();
        return callback -> callback.onResult(new BooleanResult(new Status(0), ready));
    }

    public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
        this.client = client;
        this.maskedWalletRequest = request;
        this.requestCode = requestCode;
    }

    public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
        this.client = client;
        this.fullWalletRequest = request;
        this.requestCode = requestCode;
    }
}
