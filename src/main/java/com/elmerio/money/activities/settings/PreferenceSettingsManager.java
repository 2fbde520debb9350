package com.elmerio.money.activities.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in the app's shared preferences: whether the enter key sends a message.
 */
public class PreferenceSettingsManager {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean enterSendsMessage(Context context) {
        return preferences(context).getBoolean("enter_sends", false);
    }

    public static void setEnterSendsMessage(Context context, boolean enterSends) {
        preferences(context).edit().putBoolean("enter_sends", enterSends).apply();
    }
}
