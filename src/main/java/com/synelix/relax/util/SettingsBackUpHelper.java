/*
 * Backup agent that, on creation, registers the preferences file named by
 * Const.Backup.PREFERENCES_FILE so Android backup saves and restores it.
 */
package com.synelix.relax.util;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class SettingsBackUpHelper extends BackupAgentHelper {

    static final String PREFS_BACKUP_KEY = "backup";

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, Const.Backup.PREFERENCES_FILE);
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
