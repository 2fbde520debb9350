/*
 * Reads and writes session values in one private SharedPreferences file named "session", each
 * under a fixed string key. Every write goes through edit().apply(), so the new value is visible
 * to reads at once and reaches disk asynchronously. Missing keys read as null for strings, 0 for
 * the user id and false for flags. The keys verified, accountInfo, sessionInfo and backupHash have
 * setters but no getter in this class.
 */
package com.elmerio.money.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session and the sign-up state, kept in the app's shared preferences.
 */
public class PreferenceManager {

    /**
     * Looked up on each call rather than cached; Android keeps one loaded preferences object per
     * file name, so repeated lookups do not reload the file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * Both put overloads open and apply a separate editor, so two writes in a row are two
     * independent asynchronous commits.
     */
    private static void put(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    private static void put(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getToken(Context context) {
        // Null means no token has been stored in this file yet.
        return preferences(context).getString("token", null);
    }

    public static void setToken(Context context, String token) {
        put(context, "token", token);
    }

    public static int getCurrentUserId(Context context) {
        // Returns 0 when no user id has been stored, so 0 is what callers see before sign-in.
        return preferences(context).getInt("userID", 0);
    }

    public static void setUserID(Context context, int userID) {
        // Uses putInt directly because the put helpers accept only String and boolean values.
        preferences(context).edit().putInt("userID", userID).apply();
    }

    public static void setVerified(Context context, boolean verified) {
        put(context, "verified", verified);
    }

    public static boolean isVerificationPending(Context context) {
        return preferences(context).getBoolean("verificationPending", false);
    }

    public static void setVerificationPending(Context context, boolean pending) {
        put(context, "verificationPending", pending);
    }

    public static String getPendingPhoneNumber(Context context) {
        return preferences(context).getString("pendingPhoneNumber", null);
    }

    public static void setPendingPhoneNumber(Context context, String phone) {
        put(context, "pendingPhoneNumber", phone);
    }

    public static String getPhoneNumber(Context context) {
        return preferences(context).getString("phoneNumber", null);
    }

    public static void setPhoneNumber(Context context, String phone) {
        put(context, "phoneNumber", phone);
    }

    public static void setAccountInfo(Context context, String accountInfo) {
        put(context, "accountInfo", accountInfo);
    }

    public static void setSessionInfo(Context context, String sessionInfo) {
        put(context, "sessionInfo", sessionInfo);
    }

    public static void setBackupHash(Context context, String hash) {
        put(context, "backupHash", hash);
    }

    public static boolean hasBackup(Context context) {
        return preferences(context).getBoolean("hasBackup", false);
    }

    public static void setHasBackup(Context context, boolean hasBackup) {
        put(context, "hasBackup", hasBackup);
    }

    public static boolean isNeedCompleteRegistration(Context context) {
        return preferences(context).getBoolean("needCompleteRegistration", false);
    }

    public static void setNeedCompleteRegistration(Context context, boolean need) {
        put(context, "needCompleteRegistration", need);
    }

    /**
     * This class has no setter for this key, so it reads false unless something else writes
     * "mainServiceDisabled" to this file.
     */
    public static boolean isMainServiceDisabled(Context context) {
        return preferences(context).getBoolean("mainServiceDisabled", false);
    }
}
