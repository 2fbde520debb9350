/*
 * Reacts to connectivity broadcasts for a signed-in user by combining two signals: a server check
 * that sets the connected field, and the device's own network state read two seconds later. Both
 * flags go to the static networkListener. Together they decide whether to reconnect and relaunch
 * MainService, only log, or stop MainService. When the server reports no connection and an
 * activity is in the foreground, a dialog that cannot be cancelled offers only an accept button,
 * which wipes the session and restarts the app at the welcome screen.
 */
package com.elmerio.money.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.elmerio.money.R;
import com.elmerio.money.activities.main.welcome.WelcomeActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.helpers.ForegroundRuning;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.interfaces.NetworkListener;
import com.elmerio.money.services.MainService;

public class NetworkChangeListener extends BroadcastReceiver {

    /**
     * One listener shared by all instances. It receives the device flag and the server flag on
     * every check, and is skipped when null.
     */
    public static NetworkListener networkListener;
    /**
     * Server-side flag. The checkConnection callbacks write it and the delayed block reads it.
     */
    private boolean connected = false;
    @Override
    public void onReceive(final Context context, final Intent intent) {

        String token = PreferenceManager.getToken(context);
        // Without a stored token nothing runs, so a signed-out user gets no check and no service
        // changes.
        if (token != null) {
            APIHelper.usersService().checkConnection().subscribe(networkModel -> {
                if (networkModel.isConnected()){
                    connected = true;
                }else {
                    markDisconnected();
                    // The dialog needs an activity window, so it is shown only while one is in the
                    // foreground.
                    if (ForegroundRuning.getInstance().isForeground()){
                        AlertDialog.Builder builder = new AlertDialog.Builder(ForegroundRuning.getInstance().getForegroundActivity());
                        builder.setMessage(R.string.stop_service_network_off);
                        builder.setPositiveButton(R.string.ACCEPT_BUTTON, (dialog, which) -> logoutAndRestart(context));
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            }, throwable -> {
                markDisconnected();
            });

            // After two seconds, connected holds whatever the server check has set by then, or its
            // earlier value if the check has not answered yet.
            new Handler().postDelayed(() -> {
                ConnectivityManager cm =
                        (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();

                if (networkListener != null) {
                    networkListener.onNetworkStateChanged(isConnected, connected);
                }

                // If both flags are true, the reconnect is handled and MainService is launched
                // another two seconds later, about four seconds after the broadcast. If only one
                // is true, it only logs. If neither is, MainService is stopped.
                if (isConnected || connected) {
                    if (isConnected && connected) {
                        AppHelper.log();
                        AppHelper.handleReconnect();
                        new Handler().postDelayed(() -> MainService.launch(context), 2000);
                    }else {
                        AppHelper.log();
                    }
                } else {
                    Intent serviceIntent = new Intent(context.getApplicationContext(), MainService.class);
                    context.getApplicationContext().stopService(serviceIntent);
                    AppHelper.log();
                }

            }, 2000);
        }
    }

    void markDisconnected() {
        connected = false;
    }

    static final void logoutAndRestart(Context context) {
            PreferenceManager.setToken(context, null);
            PreferenceManager.setUserID(context, 0);
            PreferenceManager.setAccountInfo(context, null);
            PreferenceManager.setPhoneNumber(context, null);
            PreferenceManager.setVerificationPending(context, false);
            PreferenceManager.setSessionInfo(context, null);
            RealmBackupRestore.clear(context);
            AppHelper.clearUserData(context);

            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The alarm must be set before System.exit below ends the process. About 100 ms later
            // it opens WelcomeActivity in a fresh task with the old task cleared.
            PendingIntent pendingIntent = PendingIntent.getActivity(WhatsCloneApplication.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) WhatsCloneApplication.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            System.exit(2);
    }
}
