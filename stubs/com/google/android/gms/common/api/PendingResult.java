// Stand-in for Google Play services' PendingResult (Play services run in their own app and on
// Google's servers): hands a call's result to a callback.
package com.google.android.gms.common.api;

public interface PendingResult<R> {

    void setResultCallback(ResultCallback<? super R> callback);
}
