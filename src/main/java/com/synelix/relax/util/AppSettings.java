/*
 * Stores app settings as strings in the default shared preferences: a push token under
 * Const.GCM.GCM_TOKEN, a list of channel names packed into one comma-joined string, and any other
 * key through set and get. The channel methods share one read-modify-write cycle: getPNChannels
 * splits the stored string into a fresh list, the add or remove method edits that list, and
 * setPNChannels rewrites the whole string. Every write uses commit, so it is saved synchronously
 * before the method returns.
 */
package com.synelix.relax.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {
    /**
     * Preference key for the channel string, stored as each name followed by a comma, e.g. a,b,
     * for the list [a, b].
     */
    private static final String PN_CHANNELS = "PN_CHANNELS";

    public static void setToken(Context context, String token) {
        getPreferencesEditor(context)
                .putString(Const.GCM.GCM_TOKEN, token)
                .commit();
    }

    public static String getToken(Context context) {
        return getPreferences(context).getString(Const.GCM.GCM_TOKEN, "");
    }

    /**
     * A missing token reads as the default "" and so counts as unset, as does a stored empty
     * string.
     */
    public static boolean isTokenSet(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static void addPNChannels(Context context, List<String> channelsToAdd) {
        List<String> currentChannels = getPNChannels(context);
        for (String channelToAdd : channelsToAdd) {
            if (!currentChannels.contains(channelToAdd)) {
                currentChannels.add(channelToAdd);
            }
        }
        setPNChannels(context, currentChannels);
    }

    public static List<String> getPNChannels(Context context) {
        List<String> channelsArray = new ArrayList<>();

        // Splitting "a,b," gives [a, b]; the empty pieces that come from "" or ",," are dropped by
        // the check below, so a name that itself contains a comma comes back as two names.
        String[] splittedChannels = getPreferences(context).getString(PN_CHANNELS, "").split(",");
        for (String channel : splittedChannels) {
            if (!TextUtils.isEmpty(channel)) {
                channelsArray.add(channel);
            }
        }

        return channelsArray;
    }

    public static void removePNChannels(Context context, List<String> channelsToRemove) {
        List<String> currentChannels = getPNChannels(context);
        for (String channelToRemove : channelsToRemove) {
            // Removes by equals; names that are not in the list are ignored.
            currentChannels.remove(channelToRemove);
        }
        setPNChannels(context, currentChannels);
    }

    public static void removeAllPNChannels(Context context) {
        setPNChannels(context, new ArrayList<String>());
    }

    public static void setPNChannels(Context context, List<String> channels) {
        StringBuilder sbChannels = new StringBuilder();
        for (String channel : channels) {
            sbChannels.append(channel).append(",");
        }

        getPreferencesEditor(context)
                .putString(PN_CHANNELS, sbChannels.toString())
                .commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void set(Context context, String key, String value) {
        getPreferencesEditor(context)
                .putString(key, value)
                .commit();
    }

    public static String get(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

}
