/*
 * onResume calls loadProfile, which shows the stored ContactsModel of the current user at once,
 * then asks the server for the same contact and shows that reply too. The camera button opens
 * BottomSheetEditProfile. Picker results go to EditProfilePresenter, and onEvent uploads the image
 * path carried by an "ImageProfilePath" Pusher event. A successful upload deletes the local file
 * and calls loadProfile again.
 */
package com.elmerio.money.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elmerio.money.R;
import com.elmerio.money.activities.status.StatusActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.app.AppConstants;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.fragments.bottomSheets.BottomSheetEditProfile;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.UtilsString;
import com.elmerio.money.helpers.images.ImageUtils;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.presenters.users.EditProfilePresenter;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * My profile: photo, name, status and phone, from the store and then from the server each time the
 * screen shows. The photo is picked with the bottom sheet, uploaded and shown; the name and the
 * status open their own screens.
 */
public class EditProfileActivity extends AppCompatActivity {
    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.add_avatar)
    FloatingActionButton addAvatar;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.status)
    EmojiconTextView status;
    @BindView(R.id.numberPhone)
    TextView numberPhone;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView mView;
    @BindView(R.id.progress_circular)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        // Registration lasts until onDestroy, so Pusher events arrive even while another screen is
        // on top.
        EventBus.getDefault().register(this);
        addAvatar.setOnClickListener(v -> new BottomSheetEditProfile().show(getSupportFragmentManager(), null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume refreshes the name and status after EditUsernameActivity or
        // StatusActivity closes.
        loadProfile();
    }

    void loadProfile() {
        int userId = PreferenceManager.getCurrentUserId(this);
        Realm realm = WhatsCloneApplication.getRealmInstance();
        ContactsModel me = realm.where(ContactsModel.class).equalTo("id", userId).findFirst();
        realm.close();
        // A user missing from the store is skipped here and shown only once the server answers.
        if (me != null) showProfile(me);
        // The reply also goes through showProfile and overwrites the stored values. A failure is
        // only logged and leaves the stored profile on screen.
        APIHelper.usersService().getContact(userId).subscribe(this::showProfile, throwable -> AppHelper.logError());
    }

    void showProfile(ContactsModel me) {
        username.setText(me.getUsername());
        // A null status falls back to AppConstants.defaultStatus, and a stored one is decoded
        // before it is shown.
        status.setText(me.getStatus() == null ? AppConstants.defaultStatus : UtilsString.decodeText(me.getStatus()));
        numberPhone.setText(me.getPhone());
        // With no image name, the avatar view keeps whatever it showed before.
        if (me.getImage() != null) {
            Glide.with(this).load("https://cdn.app.example/image/editProfile/" + me.getImage()).asBitmap()
                    .transform(new CropCircleTransformation(Glide.get(this).getBitmapPool())).placeholder(R.drawable.no_avatar).into(userAvatar);
        }
    }

    void launchStatus() {
        startActivity(new Intent(this, StatusActivity.class));
    }

    void launchEditUsername() {
        // The name on screen, not the stored one, pre-fills the edit screen.
        startActivity(new Intent(this, EditUsernameActivity.class).putExtra("username", username.getText().toString()));
    }

    /**
     * The photo picker answers here (gallery 5, camera 6); the presenter turns it into a file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter, unfiltered, with its request and result codes.
        EditProfilePresenter.handleImagePicked(this, requestCode, resultCode, data);
    }

    /** A picked photo is uploaded, its local file deleted, and my profile shown again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pusher pusher) {
        // Pusher events with any other action are ignored here.
        if (!"ImageProfilePath".equals(pusher.getAction())) return;
        String imagePath = (String) pusher.getData();
        progressBar.setVisibility(View.VISIBLE);
        // The image bytes are read on the main thread, since onEvent runs there. Only the upload
        // runs on the io scheduler, and the reply comes back on the main thread.
        APIHelper.getApiService().uploadImage(RequestBody.create(MediaType.parse("image/*"), ImageUtils.getImageBytes(imagePath)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            progressBar.setVisibility(View.GONE);
            // The server's message is shown for success and refusal alike. Only success deletes
            // the file and reloads, so a refused upload keeps the file.
            AppHelper.showMessage(this, response.getMessage());
            if (response.isSuccess()) {
                new File(imagePath).delete();
                loadProfile();
            }
        }, throwable -> {
            progressBar.setVisibility(View.GONE);
            AppHelper.showMessage(this, getString(R.string.problem_upload_your_file));
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
