/*
 * Fetches a GCM registration token on the IntentService worker thread and saves it in AppSettings.
 * It then broadcasts the token locally under REGISTRATION_TOKEN_RECEIVER with the extra GCM_TOKEN,
 * and PubnubModule uses it to register the saved channels.
 */
package com.synelix.relax.pubnub_gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.synelix.relax.R;
import com.synelix.relax.util.AppSettings;
import com.synelix.relax.util.Logger;

/**
 * Instance id and GCM service
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            String senderId = getString(R.string.pubnub_google_console_project_number);
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            // Saving before broadcasting makes isTokenSet true by the time any receiver reacts, so
            // a subscribe call from then on registers channels directly.
            saveToken(token); // token is used for push notifications
            notifyTokenRetrieved(token); // Notify other application components

        } catch (Exception e) {
            // On any failure nothing is saved or broadcast, so initGCM will start this service
            // again the next time the module is created.
            Logger.d("GCM: failed to complete token refresh" + e);
        }
    }

    private void notifyTokenRetrieved(String token) {
        Intent registrationComplete = new Intent("REGISTRATION_TOKEN_RECEIVER");
        registrationComplete.putExtra("GCM_TOKEN", token);

        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void saveToken(String token) {
        AppSettings.setToken(this, token);
    }

}
