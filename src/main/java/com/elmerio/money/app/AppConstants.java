/*
 * Builds app-wide strings from the app name resource: an invite message, a default status and the
 * local Realm database file name. All are computed at class initialization, so the application
 * instance must already exist when this class is first used.
 */
package com.elmerio.money.app;

import com.elmerio.money.R;

public class AppConstants {
    public static final String inviteMessage = "Hello, please get "+ WhatsCloneApplication.getInstance().getString(R.string.app_name) +" so you can easily chat, voice & video call, recharge, pay, exchange, send & receive Money & Cryptocurrencies anywhere & anytime. ";
    public static final String defaultStatus = "Hi there! I'm using " + WhatsCloneApplication.getInstance().getString(R.string.app_name);
    public static String databaseName = WhatsCloneApplication.getInstance().getString(R.string.app_name)+"_msgstore.realm";
}
