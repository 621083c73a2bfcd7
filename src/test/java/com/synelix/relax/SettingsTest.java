/*
 * Tests the "RNNSAppSettings" module: the key it stores by default, the listing of key names,
 * choosing a key by name, the rejection of unknown names, and the chosen key reaching the Android
 * Pay masked-wallet request. Also tests that "CloudStorage" values land in the
 * BACKED_UP_PREFERENCES file, with one BackupManager notice per write. Finally it checks that the
 * backup agent named in the manifest backs up that file.
 */
package com.synelix.relax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;

import com.facebook.react.bridge.ReadableArray;
import com.google.android.gms.wallet.Wallet;
import com.synelix.relax.app_settings.AppSettingsModule;
import com.synelix.relax.util.AppSettings;
import com.synelix.relax.util.SettingsBackUpHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SettingsTest extends Host {

    private static final String KEY = "current_stripe_key";

    /**
     * Collects the ReadableArray a call resolved with into a set, since the order of the names is
     * not asserted; any other value type fails the cast.
     */
    private Set<String> names(Js js) {
        ReadableArray array = (ReadableArray) js.value;
        Set<String> names = new HashSet<>();
        for (int i = 0; i < array.size(); i++) {
            names.add(array.getString(i));
        }
        return names;
    }

    @Test
    public void stripeKeysAreListedChosenAndSharedWithAndroidPay() throws Exception {
        // Before any call, the stored key is already the value for the name "default".
        assertEquals("pk_test_default", AppSettings.get(context, KEY, null));
        assertEquals(Set.of("default", "staging"), names(call("RNNSAppSettings", "allStripeKeyNames")));
        assertEquals("default", call("RNNSAppSettings", "currentStripeKeyName").value);

        assertEquals(true, call("RNNSAppSettings", "setStripeKeyByName", "staging").value);
        assertEquals("staging", call("RNNSAppSettings", "currentStripeKeyName").value);
        // An unknown name rejects with a message that quotes the name.
        assertEquals("No stripe key with name \"broken\"",
                call("RNNSAppSettings", "setStripeKeyByName", "broken").error.getMessage());

        call("NewStoreAndroidPay", "setup", map("currencyCode", "USD", "merchantName", "Relax"));
        call("NewStoreAndroidPay", "requestMaskedWallet", "10.00");
        // The masked-wallet request carries the staging key chosen above as its Stripe publishable
        // key.
        assertEquals("pk_test_staging", Wallet.Payments.maskedWalletRequest
                .paymentMethodTokenizationParameters.parameters.get("stripe:publishableKey"));
    }

    @Test
    public void aStoredKeyStaysAndAnUnknownOneIsNoName() throws Exception {
        AppSettings.set(context, KEY, "pk_test_staging");
        // A new module keeps a stored key that matches a known name instead of resetting it to the
        // default.
        new AppSettingsModule(context);
        assertEquals("pk_test_staging", AppSettings.get(context, KEY, null));

        AppSettings.set(context, KEY, "pk_removed");
        // A stored value that matches no name makes currentStripeKeyName reject.
        assertTrue(call("RNNSAppSettings", "currentStripeKeyName").error.getMessage().startsWith("Missing current stripe key"));
    }

    @Test
    @Config(qualifiers = "land")
    public void withoutDefaultSomeKeyIsChosen() {
        // Under the "land" resource qualifier, the key that ends up stored is pk_live_only.
        assertEquals("pk_live_only", AppSettings.get(context, KEY, null));
    }

    @Test
    public void cloudStorageKeepsValuesInTheBackedUpFile() throws Exception {
        assertEquals(true, call("CloudStorage", "setValue", "theme", "dark").value);
        call("CloudStorage", "setValue", "lang", "en");
        // Overwriting "theme" also counts as a write: three setValue calls give the three
        // data-changed notices asserted below.
        call("CloudStorage", "setValue", "theme", "light");
        assertEquals("light", call("CloudStorage", "getValue", "theme").value);
        assertEquals("en", call("CloudStorage", "getValue", "lang").value);
        // A key that was never set resolves null.
        assertNull(call("CloudStorage", "getValue", "never").value);

        assertEquals("light", context.getSharedPreferences("BACKED_UP_PREFERENCES", 0).getString("theme", null));
        assertEquals(3, shadowOf(new BackupManager(context)).getDataChangedCount());
    }

    @Test
    public void theBackupAgentBacksUpThatFile() throws Exception {
        assertEquals(SettingsBackUpHelper.class.getName(),
                context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).backupAgentName);
        SettingsBackUpHelper agent = new SettingsBackUpHelper();
        agent.onCreate();
        // Reads BackupAgentHelper's private map of helpers by reflection; the helper under
        // "backup" must name BACKED_UP_PREFERENCES as its only preferences file.
        Map<String, Object> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        assertArrayEquals(new String[]{"BACKED_UP_PREFERENCES"},
                ReflectionHelpers.getField(helpers.get("backup"), "mPrefGroups"));
    }
}
