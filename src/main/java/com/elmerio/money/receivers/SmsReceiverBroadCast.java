/*
 * Reads incoming SMS messages and extracts a six-character code after the first colon. Only while
 * no session token is stored, it hands the code to SMSVerificationService with a register flag
 * chosen from the stored user ID.
 */
package com.elmerio.money.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.services.SMSVerificationService;

public class SmsReceiverBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String verificationCode = null;
        try {
            if (bundle != null) {
                final Object[] pdus = (Object[]) bundle.get("pdus");
                // Each PDU is handled on its own, so a multi-part message is parsed part by part.
                for (Object pdu : pdus) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    String message = smsMessage.getDisplayMessageBody();

                    // the code is the six characters following ": "
                    int index = message.indexOf(":");
                    // For "Code: 123456" the colon is at index 4, start is 6, and substring(6, 12)
                    // gives "123456". A body too short for six characters throws, and the catch
                    // below absorbs it.
                    if (index != -1) {
                        int start = index + 2;
                        int length = 6;
                        verificationCode = message.substring(start, start + length);
                    } else {
                        verificationCode = null;
                    }

                    AppHelper.log();
                    String token = PreferenceManager.getToken(context);
                    // A stored token means the user is already signed in, so the code is ignored
                    // and any remaining PDUs are skipped.
                    if (token != null) {
                        return;
                    }

                    if (verificationCode != null && verificationCode.length() == 6) {
                        // Because of the early return above, the second branch runs only when a
                        // user ID is stored but no token.
                        if (PreferenceManager.getCurrentUserId(context) == 0 && PreferenceManager.getToken(context) == null) {
                            //registration
                            Intent smsIntent = new Intent(context, SMSVerificationService.class);
                            smsIntent.putExtra("code", verificationCode);
                            smsIntent.putExtra("register", true);
                            context.startService(smsIntent);
                        } else {
                            //deleting user service
                            Intent smsIntent = new Intent(context, SMSVerificationService.class);
                            smsIntent.putExtra("code", verificationCode);
                            smsIntent.putExtra("register", false);
                            context.startService(smsIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("Exception : SmsReceiverBroadCast ").append(e.getMessage());
            AppHelper.log();
        }
    }
}
