/*
 * Handles incoming GCM messages by reading the JSON string under "newstore_data" and dropping
 * messages where it is missing or empty. While the app is in the foreground, it forwards the
 * string by local broadcast to PubnubModule, which emits it to JavaScript. Otherwise it posts a
 * tray notification with the title and message parsed from the JSON, and tapping it opens
 * MainActivity with the same string. Notification priority comes from the static value that
 * PubnubModule exposes to JavaScript.
 */
package com.synelix.relax.pubnub_gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synelix.relax.R;
import com.synelix.relax.util.Foreground;
import com.synelix.relax.util.Logger;

public class RelaxGcmListenerService extends GcmListenerService {

    /**
     * Name of the drawable used as notification icon, if the app provides one
     */
    private static String PUBNUB_NOTIF_ICON_RES_NAME = "ic_pubnub_notif";


    /**
     * Target type for Gson, which fills these fields from the JSON keys "message" and "title"; a
     * key missing from the JSON leaves its field null.
     */
    private class NewstoreData {
        String message;
        String title;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        String newstoreData = bundle.getString("newstore_data");

        // TextUtils.isEmpty is true for both a missing key (null) and "", so such messages are
        // neither broadcast nor shown.
        if (!TextUtils.isEmpty(newstoreData)) {
            // The foreground check decides the path: in-app delivery through PubnubModule, or a
            // system notification.
            if (Foreground.get().isForeground()) {
                // App on the foreground
                Intent intent = new Intent("PUSH_NOTIFICATION_RECEIVER");
                intent.putExtra("GCM_NOTIFICATION_DATA", newstoreData);
                intent.putExtra("APP_IN_FOREGROUND", true);

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            } else {
                // App running in background, we create the notification in the notification tray
                sendNotification(newstoreData);
            }
        }
    }

    private void sendNotification(String newstoreData) {

        Intent intent = new Intent(this, getMainActivityClass());
        intent.putExtra("GCM_NOTIFICATION_DATA", newstoreData);

        // CLEAR_TOP reuses a MainActivity already on the task stack and closes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once. FLAG_UPDATE_CURRENT gives a pending
        // intent still in the tray this message's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        // The JSON is parsed twice, once per field. Each parse yields "" on a syntax error and
        // null when its key is absent; for example, {"message":"Hi"} gives a null title and the
        // message "Hi".
        String notifTitle = getTitle(newstoreData);
        String notifMessage = getMessage(newstoreData);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // An empty or null title falls back to the pubnub_notif_title string. The small icon is
        // ic_pubnub_notif when the app has a drawable of that name, otherwise the default
        // drawable.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(TextUtils.isEmpty(notifTitle) ? getString(R.string.pubnub_notif_title) : notifTitle )
                .setSmallIcon(isValidDrawableResource(PUBNUB_NOTIF_ICON_RES_NAME)
                                ? getDrawableResourceId(PUBNUB_NOTIF_ICON_RES_NAME)
                                : R.drawable.ic_pubnub_default_notif)
                .setContentText(notifMessage)
                .setColor(ContextCompat.getColor(this, R.color.pubnub_notif_color))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(PubnubModule.notificationPriority)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed ID of 0 means each new notification replaces the previous one instead of
        // stacking in the tray.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    private String getTitle(String newstoreDataJson) {
        String title = "";

        try {
            Gson gson = new Gson();
            NewstoreData newstoreData = gson.fromJson(newstoreDataJson, NewstoreData.class);

            if (newstoreData != null) {
                title = newstoreData.getTitle();
            }
        } catch (JsonSyntaxException e) {
            Logger.d("GCM: Wrong gcm notification format " + e.getMessage());
        }

        return title;
    }

    private String getMessage(String newstoreDataJson) {
        String message = "";

        try {
            Gson gson = new Gson();
            NewstoreData newstoreData = gson.fromJson(newstoreDataJson, NewstoreData.class);

            if (newstoreData != null) {
                message = newstoreData.getMessage();
            }
        } catch (JsonSyntaxException e) {
            Logger.d("GCM: Wrong gcm notification format " + e.getMessage());
        }

        return message;
    }

    /**
     * @return the app's MainActivity class, or null if it can't be found
     */
    private Class getMainActivityClass() {
        Class mainActivityClass = null;
        try {
            String packageName = getPackageName();
            // Looks up the activity by reflection as the package name plus ".MainActivity"; if no
            // such class exists, the trace is printed and null is returned.
            mainActivityClass = Class.forName(packageName + ".MainActivity");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return mainActivityClass;
    }

    private boolean isValidDrawableResource(String resourceName) {
        // getIdentifier returns 0 when no drawable has that name, which is what this method tests
        // for.
        int resourceId = getApplicationContext().getResources().getIdentifier(resourceName, "drawable", getApplicationContext().getPackageName());
        return resourceId != 0;
    }

    private int getDrawableResourceId(String resourceName) {

        return getApplicationContext().getResources().getIdentifier(resourceName, "drawable", getApplicationContext().getPackageName());
    }
}
