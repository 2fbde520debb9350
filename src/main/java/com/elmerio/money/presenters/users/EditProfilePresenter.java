package com.elmerio.money.presenters.users;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.main.welcome.CompleteRegistrationActivity;
import com.elmerio.money.activities.profile.EditUsernameActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.services.MainService;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * My profile: the name sent to the server, and a picked photo handed on for upload.
 */
public class EditProfilePresenter {
    private Activity view;

    public EditProfilePresenter() {
    }

    public EditProfilePresenter(CompleteRegistrationActivity view) {
        this.view = view;
    }

    public EditProfilePresenter(EditUsernameActivity view) {
        this.view = view;
    }

    public void onCreate() {
    }

    public void onDestroy() {
        view = null;
    }

    /**
     * Saves the name on the server; at registration, a saved name completes it and the home screen
     * opens; else it is stored in my profile and the screen closes.
     */
    public void updateUsername(String name, boolean registration) {
        APIHelper.usersService().editUsername(name).subscribe(response -> {
            if (view == null) return;
            if (!response.isSuccess()) {
                AppHelper.showMessage(view, response.getMessage());
            } else if (registration) {
                PreferenceManager.setNeedCompleteRegistration(view, false);
                MainService.launch(view);
                Intent intent = new Intent(view, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.startActivity(intent);
                view.finish();
            } else {
                Realm realm = WhatsCloneApplication.getRealmInstance();
                realm.executeTransaction(r -> {
                    ContactsModel me = r.where(ContactsModel.class).equalTo("id", PreferenceManager.getCurrentUserId(view)).findFirst();
                    if (me != null) me.setUsername(name);
                });
                realm.close();
                view.finish();
            }
        }, throwable -> AppHelper.showMessage(view, throwable.getMessage()));
    }

    /**
     * A photo picked from the gallery (5) or taken with the camera (6) becomes a local file, whose
     * path is posted as "ImageProfilePath".
     */
    public static void handleImagePicked(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        try {
            File file;
            if (requestCode == 6) {
                file = FilesManager.getProcessingPhotoFile(activity);
            } else if (requestCode == 5 && data != null && data.getData() != null) {
                Uri uri = data.getData();
                file = FilesManager.copyToFile(activity, uri, "profile_" + System.currentTimeMillis() + ".jpg");
            } else {
                return;
            }
            EventBus.getDefault().post(new Pusher("ImageProfilePath", file.getPath()));
        } catch (IOException e) {
            AppHelper.logError();
        }
    }
}
