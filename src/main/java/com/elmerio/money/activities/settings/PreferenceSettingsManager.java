package com.elmerio.money.activities.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's chat settings, kept in the app's default shared preferences.
 */
public class PreferenceSettingsManager {

    /** Whether the enter key sends the typed message ("enter_send", off by default). */
    public static boolean enterSendsMessage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enter_send", false);
    }
}
