/*
 * Takes a verification code from its Intent and sends it to one of two server calls chosen by the
 * register extra. For account deletion, success broadcasts a local action that closes the
 * delete-account screen. For registration, success stores the session in preferences and opens one
 * of three screens, depending on whether the server reports a backup or a profile. It then
 * broadcasts a local action that closes the welcome screen. Failures show the server's message or
 * a generic error.
 */
package com.elmerio.money.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elmerio.money.R;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.main.PreMainActivity;
import com.elmerio.money.activities.main.welcome.CompleteRegistrationActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.PreferenceManager;

public class SMSVerificationService extends IntentService {

    public SMSVerificationService() {
        super(SMSVerificationService.class.getSimpleName());

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            String code = intent.getStringExtra("code");
            // A missing register extra defaults to true, so an intent without it is treated as
            // registration.
            boolean isRegister = intent.getBooleanExtra("register", true);
            if (!isRegister)
                APIHelper.usersService().verifyDeleteAccount(code).subscribe(statusResponse -> {
                    if (statusResponse.isSuccess()) {
                        // The action name is prefixed with the package name, so receivers must
                        // register the same prefixed string.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getPackageName() + "closeDeleteAccountActivity"));
                    } else {
                        AppHelper.showMessage(this, statusResponse.getMessage());
                    }
                }, e -> {
                    new StringBuilder("SMS verification failure  SMSVerificationService").append(e.getMessage());
                    AppHelper.log();
                    AppHelper.showMessage(this, getString(R.string.oops));
                });
            else
                APIHelper.authService().verifyUser(code).subscribe(joinModelResponse -> {
                    if (joinModelResponse.isSuccess()) {
                        // Token and user ID are saved before any screen opens, so the next screen
                        // finds a signed-in state.
                        PreferenceManager.setVerified(this, true);
                        PreferenceManager.setUserID(this, joinModelResponse.getUserID());
                        PreferenceManager.setToken(this, joinModelResponse.getToken());
                        PreferenceManager.setVerificationPending(this, false);

                        // The number entered before verification becomes the account phone number
                        // once the code is accepted.
                        PreferenceManager.setPhoneNumber(this, PreferenceManager.getPendingPhoneNumber(this));
                        // A backup takes precedence over a profile. A backup leads to
                        // PreMainActivity, a profile alone to MainActivity, and neither to
                        // CompleteRegistrationActivity with the completion flag set.
                        if (joinModelResponse.isHasBackup()) {
                            PreferenceManager.setBackupHash(this, joinModelResponse.getBackup_hash());
                            PreferenceManager.setHasBackup(this, true);
                            Intent intentMain = new Intent(this, PreMainActivity.class);
                            // NEW_TASK is required to start an activity from a service context.
                            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentMain);
                        } else if (joinModelResponse.isHasProfile()) {
                            PreferenceManager.setHasBackup(this, false);
                            PreferenceManager.setNeedCompleteRegistration(this, false);
                            Intent intentMain = new Intent(this, MainActivity.class);
                            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentMain);
                        } else {
                            PreferenceManager.setHasBackup(this, false);
                            PreferenceManager.setNeedCompleteRegistration(this, true);
                            Intent intentReg = new Intent(this, CompleteRegistrationActivity.class);
                            intentReg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentReg);
                        }
                        // Sent after whichever screen was started, in all three branches.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getPackageName() + "closeWelcomeActivity"));

                    } else {
                        AppHelper.showMessage(this, joinModelResponse.getMessage());
                    }
                }, e -> {
                    new StringBuilder("SMS verification failure  SMSVerificationService").append(e.getMessage());
                    AppHelper.log();
                    AppHelper.showMessage(this, getString(R.string.oops));
                });
        }
    }
}
