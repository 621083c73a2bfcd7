/*
 * Tests push registration and delivery. Subscribe and unsubscribe calls on the "Pubnub" module
 * change the stored channel list and, once the registration service has run and stored a token,
 * the channels the push server holds for that token. A Play Services check holds registration back
 * behind a dialog and an activity result. Incoming GCM messages go to JS while the process is in
 * the foreground and to the notification tray otherwise. Helpers read the queue of started
 * services, fake the process importance and deliver messages, and each of them idles the main
 * looper so that posted work finishes before the assertions.
 */
package com.synelix.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.synelix.relax.pubnub_gcm.PubnubModule;
import com.synelix.relax.pubnub_gcm.RegistrationIntentService;
import com.synelix.relax.pubnub_gcm.RelaxGcmListenerService;
import com.synelix.relax.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.Set;

import pubnub.PushServer;

public class PushTest extends Host {

    private static final String PUBNUB = "Pubnub";

    @Before
    public void startPushService() throws Exception {
        // The port is the text after the first colon of pubnub_origin, so "localhost:8080" gives
        // 8080; without a number there, parseInt throws and every test fails in setup.
        PushServer.start(Integer.parseInt(context.getString(R.string.pubnub_origin).split(":")[1]));
    }

    /**
     * The next start of this service, past the starts of others.
     */
    private Intent started(Class<?> service) {
        // Each getNextStartedService call removes one intent from the queue, so the starts of
        // other services are used up here, and a later call only sees starts made after this one;
        // null means the queue is empty.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    private String register() {
        // Runs the registration service at once on the intent the module queued, then idles the
        // main looper so that anything the service posted has run before the token is read back.
        Robolectric.buildIntentService(RegistrationIntentService.class, started(RegistrationIntentService.class))
                .create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        return AppSettings.getToken(context);
    }

    private void assertPushChannels(String token, String... channels) throws InterruptedException {
        // Polls up to 100 times with 50 ms pauses, about 5 s in all, and compares as sets so order
        // is ignored; the assert below then reports any remaining difference.
        for (int wait = 0; wait < 100 && !PushServer.channels("gcm", token).equals(Set.of(channels)); wait++) {
            Thread.sleep(50);
        }
        assertEquals(Set.of(channels), PushServer.channels("gcm", token));
    }

    private void appIs(int importance) {
        // Replaces the process list the ActivityManager reports with one entry for this package
        // and pid, so the given importance decides whether the app counts as foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
    }

    private void gcmDelivers(String newstoreData) {
        // The "from" sender matches the sender the token is requested for in
        // channelsAreRegisteredForTheTokenAtPubNub; a null payload leaves newstore_data out
        // altogether.
        Intent message = new Intent().putExtra("from", "123456789012").putExtra("collapse_key", "relax");
        if (newstoreData != null) {
            message.putExtra("newstore_data", newstoreData);
        }
        Robolectric.buildService(RelaxGcmListenerService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> tray() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void constantsGiveTheEventAndPriorities() {
        // The event name maps to itself, and the priorities run from -2 to 2, the same values as
        // Android's Notification.PRIORITY_MIN to PRIORITY_MAX.
        assertEquals(Map.of("ON_NOTIFICATION_RECEIVED", "ON_NOTIFICATION_RECEIVED", "NOTIFICATION_PRIORITY_DEFAULT", 0,
                "NOTIFICATION_PRIORITY_HIGH", 1, "NOTIFICATION_PRIORITY_LOW", -1, "NOTIFICATION_PRIORITY_MAX", 2,
                "NOTIFICATION_PRIORITY_MIN", -2), ((PubnubModule) modules.get(PUBNUB)).getConstants());
    }

    @Test
    public void channelsAreRegisteredForTheTokenAtPubNub() throws Exception {
        call(PUBNUB, "subscribe", array("news", "deals"));
        // The list keeps the order in which the channels were subscribed.
        assertEquals(List.of("news", "deals"), AppSettings.getPNChannels(context));

        String token = register();
        assertEquals(InstanceID.getInstance(context).getToken("123456789012", "GCM", null), token);
        assertPushChannels(token, "news", "deals");

        call(PUBNUB, "subscribe", array("deals", "sale"));
        // "deals" is already present, so only "sale" is added, at the end.
        assertEquals(List.of("news", "deals", "sale"), AppSettings.getPNChannels(context));
        assertPushChannels(token, "news", "deals", "sale");
        // An empty array and a null argument both leave the list as it was.
        call(PUBNUB, "unsubscribe", array("news"));
        call(PUBNUB, "subscribe", array());
        call(PUBNUB, "unsubscribe", (Object) null);
        assertEquals(List.of("deals", "sale"), AppSettings.getPNChannels(context));
        assertPushChannels(token, "deals", "sale");
        call(PUBNUB, "unsubscribeAll");
        // With no channels given, the expected set is empty.
        assertPushChannels(token);

        // A token is already stored, so a new module queues no further registration.
        new PubnubModule(context);
        assertNull(started(RegistrationIntentService.class));
    }

    @Test
    public void withoutPlayServicesTheDialogShowsAndRegistrationWaits() throws Exception {
        // Uses up the starts made so far, so the null check below only sees starts made by this
        // module.
        started(RegistrationIntentService.class);
        GoogleApiAvailability.getInstance().availability = ConnectionResult.SERVICE_MISSING;
        new PubnubModule(context);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(started(RegistrationIntentService.class));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the resolution activity with request code 1234, the code that
        // onActivityResult is called with below.
        assertEquals(1234, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        GoogleApiAvailability.getInstance().availability = ConnectionResult.SUCCESS;
        context.onActivityResult(activity, 1234, Activity.RESULT_CANCELED, null);
        // A canceled result does not register, even though Play Services now reports SUCCESS; only
        // RESULT_OK starts the service.
        assertNull(started(RegistrationIntentService.class));
        context.onActivityResult(activity, 1234, Activity.RESULT_OK, null);
        assertTrue(started(RegistrationIntentService.class) != null);
    }

    @Test
    public void aPushInTheForegroundGoesToJs() {
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        gcmDelivers("{\"title\":\"Sale\",\"message\":\"20% off\"}");
        assertEquals(1, context.jsCalls.size());
        // List.of on the call array prints the method name "emit" first, then the event name, then
        // a map holding the raw JSON and the in-app flag.
        assertEquals("[emit, ON_NOTIFICATION_RECEIVED, {data={\"title\":\"Sale\",\"message\":\"20% off\"}, "
                + "isInAppNotification=true}]", List.of(context.jsCalls.get(0)).toString());
        assertTrue(tray().isEmpty());

        // The count below stays at 1, so neither a message without data nor a message after
        // onHostDestroy reaches JS.
        gcmDelivers(null);
        context.onHostDestroy();
        gcmDelivers("{}");
        assertEquals(1, context.jsCalls.size());
    }

    @Test
    public void aPushInTheBackgroundGoesToTheTray() throws Exception {
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Priority 2 is NOTIFICATION_PRIORITY_MAX, and it shows up as notification.priority below.
        call(PUBNUB, "setNotificationPriority", 2);
        String data = "{\"title\":\"Sale\",\"message\":\"20% off\"}";
        gcmDelivers(data);
        assertTrue(context.jsCalls.isEmpty());
        Notification notification = tray().get(0);
        assertEquals("Sale", shadowOf(notification).getContentTitle());
        assertEquals("20% off", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_pubnub_default_notif, notification.getSmallIcon().getResId());
        assertEquals(context.getColor(R.color.pubnub_notif_color), notification.color);
        assertEquals(2, notification.priority);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens MainActivity with the raw JSON under
        // GCM_NOTIFICATION_DATA.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(data, tap.getStringExtra("GCM_NOTIFICATION_DATA"));

        gcmDelivers("{\"message\":\"untitled\"}");
        // With no title in the data, the title is "Relax".
        assertEquals("Relax", shadowOf(tray().get(0)).getContentTitle());
        assertEquals("{\"message\":\"untitled\"}",
                shadowOf(tray().get(0).contentIntent).getSavedIntent().getStringExtra("GCM_NOTIFICATION_DATA"));
        gcmDelivers("not json");
        assertEquals("Relax", shadowOf(tray().get(0)).getContentTitle());
        // Three deliveries leave a single notification in the tray, and text that is not JSON
        // still gives one titled "Relax".
        assertEquals(1, tray().size());
        // Sets the priority back to 0, NOTIFICATION_PRIORITY_DEFAULT.
        call(PUBNUB, "setNotificationPriority", 0);
    }
}
