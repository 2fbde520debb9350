/*
 * When Firebase refreshes the messaging token and the user is signed in, posts the new token on
 * the default EventBus as a Pusher event tagged REFRESH_TOKEN_FCM.
 */
package com.elmerio.money.services.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.users.Pusher;

import org.greenrobot.eventbus.EventBus;

public class RegistrationIntentService extends FirebaseInstanceIdService {

    private static final String TAG = RegistrationIntentService.class.getName();

    @Override
    public void onTokenRefresh() {
        String token = PreferenceManager.getToken(this);
        if (token != null) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            // No event is posted when Firebase has no token yet.
            if (refreshedToken != null) {
                Pusher pusher = new Pusher("REFRESH_TOKEN_FCM", refreshedToken);
                EventBus.getDefault().post(pusher);
            }
        }
    }

}
