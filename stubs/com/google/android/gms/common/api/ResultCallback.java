// Stand-in for Google Play services' ResultCallback (Play services run in their own app and on
// Google's servers).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
