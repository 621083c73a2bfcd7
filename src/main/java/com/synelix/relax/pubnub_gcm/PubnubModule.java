/*
 * Connects the app's JavaScript side to PubNub push-channel registration for GCM and passes
 * incoming push payloads to JavaScript as events. The constructor registers two local-broadcast
 * receivers and builds the PubNub client. It then starts GCM token registration through
 * RegistrationIntentService, but only when Play Services is available and no token is stored yet.
 * Channels from JavaScript are saved in AppSettings and sent to PubNub at once if a token exists,
 * or later, when the registration receiver hears the token broadcast. Payloads broadcast by
 * RelaxGcmListenerService while the app is in the foreground are emitted to JavaScript as
 * ON_NOTIFICATION_RECEIVED. The static notificationPriority is shared with that service, which
 * reads it when it builds tray notifications.
 */
package com.synelix.relax.pubnub_gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.synelix.relax.R;
import com.synelix.relax.util.AppSettings;
import com.synelix.relax.util.Logger;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * See {@link #getName()}
 */
public class PubnubModule extends ReactContextBaseJavaModule implements LifecycleEventListener, ActivityEventListener {

    /**
     * Used both as a key in getConstants and as the emitted event name, so JavaScript can read the
     * event name from the module constants instead of hard-coding it.
     */
    private static final String ON_NOTIFICATION_RECEIVED = "ON_NOTIFICATION_RECEIVED";

    // keys are the same as defined in NotificationCompat
    static int notificationPriority = NotificationCompat.PRIORITY_DEFAULT;


    /**
     * Built by initPubNub during construction, before any exported method can be called from
     * JavaScript; every push registration and removal in this class goes through this one client.
     */
    PubNub pubNub;

    /**
     * Passed to the Play Services error dialog; onActivityResult compares against it to recognise
     * the result of that dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST_CODE = 1234;

    /**
     * Create a new module
     *
     * @param reactContext the current react context.
     */
    public PubnubModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Add the listener for `onActivityResult`
        reactContext.addActivityEventListener(this);
        // onHostDestroy unregisters the receivers below
        reactContext.addLifecycleEventListener(this);

        // register receiver and GCM
        registerDeviceRegistrationReceiver();
        // Both receivers are registered before initGCM starts the registration service, because a
        // local broadcast is delivered only to receivers registered at the moment it is sent.
        registerPushNotificationReceiver();

        // The client is built before the service is started, since the token receiver calls
        // subscribePushNotifications, which uses pubNub.
        initPubNub();
        initGCM();

    }


    /**
     * @return the name of this module. This will be the name used to {@code require()} this module
     * from javascript.
     */
    @Override
    public String getName() {
        // JavaScript reaches this module under this key in NativeModules.
        return "Pubnub";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {

        // The priority constants let JavaScript pass NotificationCompat values to
        // setNotificationPriority without knowing their numbers.
        final Map<String, Object> constants = new HashMap<>();
        //events dispatcher from Java to JS
        constants.put(ON_NOTIFICATION_RECEIVED, ON_NOTIFICATION_RECEIVED);

        // PRIORITY KEYS (defined in NotificationCompat)
        constants.put("NOTIFICATION_PRIORITY_DEFAULT", NotificationCompat.PRIORITY_DEFAULT);
        constants.put("NOTIFICATION_PRIORITY_HIGH", NotificationCompat.PRIORITY_HIGH);
        constants.put("NOTIFICATION_PRIORITY_LOW", NotificationCompat.PRIORITY_LOW);
        constants.put("NOTIFICATION_PRIORITY_MAX", NotificationCompat.PRIORITY_MAX);
        constants.put("NOTIFICATION_PRIORITY_MIN", NotificationCompat.PRIORITY_MIN);

        return constants;
    }

    /**
     * Called when the application is resumed.
     */
    @Override
    public void onHostResume() {
    }

    /**
     * Called when the application is paused.
     */
    @Override
    public void onHostPause() {
    }

    /**
     * Called when the application is destroyed.
     */
    @Override
    public void onHostDestroy() {

        // The receivers are registered only in the constructor, so once they are removed this
        // instance no longer forwards tokens or notifications.
        unregisterDeviceRegistrationReceiver();
        unregisterPushNotificationReceiver();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // After the user resolves a Play Services problem, initGCM runs again; it re-checks
        // availability and the stored token before starting the service.
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Make sure the app is not already registered.
                initGCM();
            } else {
                Logger.d("Google Play services problems: Unable to resolve.");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Not needed
    }


    /*
      Exported methods to JS
    * */

    @ReactMethod
    public void subscribe(ReadableArray channels) {
        // A null array yields an empty list, so both null and empty input take the logging branch
        // below and leave the saved channels untouched.
        List<String> channelsArray = prepareChannelsArray(channels);

        if (channels != null && !channelsArray.isEmpty()) {
            // save channels to app settings, they are used once a token is received
            AppSettings.addPNChannels(getReactApplicationContext(), channelsArray);
            // Without a token, the channels stay saved only; deviceRegistrationReceiver registers
            // the whole saved list once a token is broadcast.
            if (AppSettings.isTokenSet(getReactApplicationContext())) {
                String token = AppSettings.getToken(getReactApplicationContext());
                subscribePushNotifications(channelsArray, token);
            }
        } else {
            Logger.d("Pubnub channels list is null or empty! Won't get any push notifications.");
        }
    }

    @ReactMethod
    public void unsubscribe(ReadableArray channels) {
        List<String> channelsArray = prepareChannelsArray(channels);

        if (channels != null && !channelsArray.isEmpty()) {
            // remove channels from app settings
            AppSettings.removePNChannels(getReactApplicationContext(), channelsArray);

            // The stored token identifies this device to PubNub; the channels are removed from
            // AppSettings first, so a later token broadcast will not register them again.
            String token = AppSettings.getToken(getReactApplicationContext());

            // Removes the push registration for just these channels; the callback ignores the
            // outcome, so JavaScript gets no confirmation.
            pubNub.removePushNotificationsFromChannels()
                    .channels(channelsArray)
                    .pushType(PNPushType.GCM)
                    .deviceId(token)
                    .async(new PNCallback<PNPushRemoveChannelResult>() {
                        @Override
                        public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
                            // Do nothing.
                        }
                    });
        } else {
            Logger.d("Pubnub channels list is null or empty!!! Unable to unsubscribe.");
        }
    }

    @ReactMethod
    public void unsubscribeAll() {
        // Drops the client's realtime subscriptions, then clears every push channel registered for
        // the device token. The channel list saved in AppSettings is left as it is.
        pubNub.unsubscribeAll();

        String token = AppSettings.getToken(getReactApplicationContext());

        pubNub.removeAllPushNotificationsFromDeviceWithPushToken()
                .pushType(PNPushType.GCM)
                .deviceId(token)
                .async(new PNCallback<PNPushRemoveAllChannelsResult>() {
                    @Override
                    public void onResponse(PNPushRemoveAllChannelsResult result, PNStatus status) {
                        // Do nothing.
                    }
                });

    }

    @ReactMethod
    public void setNotificationPriority(int priority) {
        // Static and held only in memory: RelaxGcmListenerService reads it for later tray
        // notifications, and it returns to PRIORITY_DEFAULT when the process restarts.
        PubnubModule.notificationPriority = priority;
    }


    /*
      Pubnub/GCM methods
    */

    private void subscribePushNotifications(List<String> channels, String token) {

        // Registers the device token for push on each channel in the list; the outcome is ignored.
        pubNub.addPushNotificationsOnChannels()
                .channels(channels)
                .pushType(PNPushType.GCM)
                .deviceId(token)
                .async(new PNCallback<PNPushAddChannelResult>() {
                    @Override
                    public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                        // Do nothing.
                    }
                });

    }

    /**
     * JavaScript listeners receive a map with the raw JSON string under "data" and the foreground
     * flag under "isInAppNotification".
     */
    private void sendEvent(String eventName, String newstoreData, boolean isInApp) {
        WritableMap params = Arguments.createMap();
        params.putString("data", newstoreData);
        params.putBoolean("isInAppNotification", isInApp);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);

    }

    /**
     * Handles the REGISTRATION_TOKEN_RECEIVER broadcast from RegistrationIntentService, which
     * carries the new token as GCM_TOKEN.
     */
    private BroadcastReceiver deviceRegistrationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Extracting gcm token
            if (intent != null && intent.hasExtra("GCM_TOKEN")) {
                String token = intent.getStringExtra("GCM_TOKEN");

                // Reads the channels saved by earlier subscribe calls, including those made before
                // any token existed, and registers them all with the new token.
                List<String> channels = AppSettings.getPNChannels(getReactApplicationContext());
                subscribePushNotifications(channels, token);
            }
        }
    };

    /**
     * Handles the PUSH_NOTIFICATION_RECEIVER broadcast, which RelaxGcmListenerService sends only
     * while the app is in the foreground.
     */
    private BroadcastReceiver pushNotificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.hasExtra("GCM_NOTIFICATION_DATA")) {
                String newstoreData = intent.getStringExtra("GCM_NOTIFICATION_DATA");
                // Defaults to true when the extra is missing; the listener service always sets it
                // to true.
                boolean isInApp = intent.getBooleanExtra("APP_IN_FOREGROUND", true);

                sendEvent(ON_NOTIFICATION_RECEIVED, newstoreData, isInApp);
            }
        }
    };


    private void registerDeviceRegistrationReceiver() {
        LocalBroadcastManager.getInstance(getReactApplicationContext()).registerReceiver(deviceRegistrationReceiver,
                new IntentFilter("REGISTRATION_TOKEN_RECEIVER"));
    }

    private void unregisterDeviceRegistrationReceiver() {
        LocalBroadcastManager.getInstance(getReactApplicationContext()).unregisterReceiver(deviceRegistrationReceiver);
    }

    private void registerPushNotificationReceiver() {
        LocalBroadcastManager.getInstance(getReactApplicationContext()).registerReceiver(pushNotificationReceiver,
                new IntentFilter("PUSH_NOTIFICATION_RECEIVER"));
    }

    private void unregisterPushNotificationReceiver() {
        LocalBroadcastManager.getInstance(getReactApplicationContext()).unregisterReceiver(pushNotificationReceiver);
    }

    /**
     * Copies the strings in array order, so a null array gives an empty list and duplicates are
     * kept.
     */
    private List<String> prepareChannelsArray(ReadableArray channels) {
        ArrayList<String> channelsArray = new ArrayList<>();

        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                String channel = channels.getString(i);
                channelsArray.add(channel);
            }
        }

        return channelsArray;
    }

    /**
     * Reconnects after an unexpected disconnect or a timeout and only logs any other status;
     * messages and presence events are ignored.
     */
    private SubscribeCallback pubnubCallback = new SubscribeCallback() {
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            if (status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory) {
                // This event happens when radio / connectivity is lost
                pubnub.reconnect();
            } else if (status.getCategory() == PNStatusCategory.PNTimeoutCategory) {

                pubnub.reconnect();

            } else {

                Logger.d("Pubnub connection status: " + status.toString());
            }

        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {

        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {

        }
    };

    private void initPubNub() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        // The subscribe and publish keys come from string resources, so each build can point at
        // its own PubNub keyset.
        pnConfiguration.setSubscribeKey(getReactApplicationContext().getString(R.string.pubnub_subscribe_key));
        pnConfiguration.setPublishKey(getReactApplicationContext().getString(R.string.pubnub_publish_key));
        // An empty origin keeps PubNub's own.
        String origin = getReactApplicationContext().getString(R.string.pubnub_origin);
        // TextUtils.isEmpty treats both null and "" as empty, so the origin is set only when the
        // resource has text.
        if (!TextUtils.isEmpty(origin)) {
            pnConfiguration.setOrigin(origin);
        }
        pnConfiguration.setSecure(getReactApplicationContext().getResources().getBoolean(R.bool.pubnub_secure));
        pubNub = new PubNub(pnConfiguration);
        // Without this listener, status events would not reach pubnubCallback and no reconnects
        // would happen.
        pubNub.addListener(pubnubCallback);
    }

    private void initGCM() {
        // A stored token means registration has already succeeded, so the service starts only
        // while no token is saved. For example, the first launch starts it, and later launches
        // skip it once RegistrationIntentService has saved a token.
        if (checkPlayServices() && !AppSettings.isTokenSet(getReactApplicationContext())) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(getReactApplicationContext(), RegistrationIntentService.class);
            getReactApplicationContext().startService(intent);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        String errorMessage = "Google Play services problems. Main features like GCM, analytics and data backup wont work!!!"
                + " Try to setup a google account and access any google app.";
        boolean playServicesPresent = false;

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getReactApplicationContext());
        // Returns true only for SUCCESS. For a resolvable error with an activity present, it shows
        // the dialog and returns false; the user's choice then comes back through
        // onActivityResult.
        if (resultCode != ConnectionResult.SUCCESS) {
            // getCurrentActivity can be null, for example while no activity is attached, and then
            // only the message is logged.
            if (apiAvailability.isUserResolvableError(resultCode) && getCurrentActivity() != null) {
                try {
                    apiAvailability.getErrorDialog(
                            getCurrentActivity(), resultCode, PLAY_SERVICES_RESOLUTION_REQUEST_CODE).show();
                } catch (Exception e) {
                    Logger.d(errorMessage);
                    e.printStackTrace();
                }

            } else {
                Logger.d(errorMessage);
            }
        } else {
            playServicesPresent = true;
        }
        return playServicesPresent;
    }

}
