package com.synelix.relax.cloud_storage;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.synelix.relax.util.Const;

/**
 * String values in the preferences file that SettingsBackUpHelper backs up. Every write asks
 * Android's backup manager for a backup.
 */
public class CloudStorageHelper {

    public static String get(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit()
                .putString(key, value)
                .commit();
        new BackupManager(context).dataChanged();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Const.Backup.PREFERENCES_FILE, Context.MODE_PRIVATE);
    }
}
