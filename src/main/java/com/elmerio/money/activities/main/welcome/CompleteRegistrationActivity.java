/*
 * Lets a newly registered user set an optional username and profile photo before entering the main
 * screen. The register button either finishes locally when the name is blank or passes the name to
 * EditProfilePresenter. The photo flow runs through the bottom sheet, onActivityResult and a
 * Pusher event with action "ImageProfilePath" that carries the file path. That event starts
 * UploadFileToServer, whose RxJava upload shows the returned image in userAvatar. imagePath and
 * uploading are shared between the event handler, the upload task and onDestroy, and the EventBus
 * registration made in onCreate is undone in onDestroy.
 */
package com.elmerio.money.activities.main.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elmerio.money.R;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.fragments.bottomSheets.BottomSheetEditProfile;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.images.ImageUtils;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ProfileResponse;
import com.elmerio.money.presenters.users.EditProfilePresenter;
import com.elmerio.money.services.MainService;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompleteRegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each bound view field stays null until ButterKnife.bind runs in onCreate, and the generated
     * binding's unbind sets it back to null.
     */
    @BindView(R.id.username_input)
    AppCompatEditText usernameInput;
    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.add_avatar)
    FloatingActionButton addAvatar;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    // path upload image
    String imagePath;
    // The running avatar upload, disposed when the screen is destroyed.
    private Disposable uploading;
    @BindView(R.id.complete_registration)
    TextView completeRegistration;
    @BindView(R.id.registerBtn)
    TextView registerBtn;
    @BindView(R.id.layoutProfile)
    NestedScrollView mView;
    /**
     * Created in onCreate, and its onCreate and onDestroy calls follow the activity's own
     * lifecycle.
     */
    private EditProfilePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_registration);
        // Must run after setContentView and before any field below is touched, otherwise the bound
        // views are still null.
        ButterKnife.bind(this);
        // Without this registration onEventMainThread never receives Pusher events, and every
        // register needs the matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        // set fonts for this page
        completeRegistration.setTypeface(AppHelper.getTypeface(CompleteRegistrationActivity.this, "Futura"));
        registerBtn.setTypeface(AppHelper.getTypeface(CompleteRegistrationActivity.this, "Futura"));
        usernameInput.setTypeface(AppHelper.getTypeface(CompleteRegistrationActivity.this, "Futura"));
        presenter = new EditProfilePresenter(this);
        presenter.onCreate();
        registerBtn.setOnClickListener(this);
        // Each tap creates and shows a new bottom sheet through the support fragment manager.
        addAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BottomSheetEditProfile bottomSheet = new BottomSheetEditProfile();
                bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only registerBtn reaches this listener; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.registerBtn:
                // Trimming makes a whitespace-only entry count as empty, so "  " takes the skip
                // branch.
                String userName = this.usernameInput.getText().toString().trim();
                // A blank name skips the server call and completes registration on the device
                // alone.
                if (userName.isEmpty()) {
                    // username not exist
                    PreferenceManager.setNeedCompleteRegistration(this, false);
                    // start service
                    if (!AppHelper.isServiceRunning(this, MainService.class)) {
                        // The service starts only when it is not already running, a token is
                        // stored and the service is not disabled in preferences, so a repeated tap
                        // does not start a second instance.
                        if (PreferenceManager.getToken(this) != null && !PreferenceManager.isMainServiceDisabled(this)) {
                            startService(new Intent(this, MainService.class));
                        }
                    }
                    // open main activity
                    Intent intent = new Intent(CompleteRegistrationActivity.this, MainActivity.class);
                    // CLEAR_TOP plus finish() below drops this screen, so Back from MainActivity
                    // does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // A non-empty name goes to the presenter with the flag set to true, and any
                    // navigation after that belongs to the presenter.
                    presenter.updateUsername(userName, true);
                }
                break;
        }
    }

    /**
     * The photo picker answers here (gallery 5, camera 6); the presenter turns it into a file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EditProfilePresenter.handleImagePicked(this, requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        // Any other action string is ignored.
        switch (pusher.getAction()) {
            case "ImageProfilePath":
                // upload user image
                progressBar.setVisibility(View.VISIBLE);
                imagePath = String.valueOf(pusher.getData());
                if (imagePath != null) {
                    try {
                        // Runs doInBackground off the main thread, with no parameters because it
                        // reads the imagePath field directly.
                        new UploadFileToServer().execute();
                    } catch (Exception e) {
                        // If starting the task throws, the error is logged and a generic message
                        // is shown.
                        AppHelper.logError();
                        AppHelper.showMessage(CompleteRegistrationActivity.this, getString(R.string.oops));
                    }
                }
                break;
        }
    }


    /**
     * Uploads the picked profile image and shows it once the upload succeeds.
     */
    private class UploadFileToServer extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.log();
        }

        // logs the upload progress
        @Override
        protected void onProgressUpdate(Object... values) {
            Integer[] progress = (Integer[]) values;
            new StringBuilder("progress image ").append(progress[0].intValue());
            AppHelper.log();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The body stays null when no path is set.
            RequestBody body = null;
            if (imagePath != null) {
                byte[] bytes = ImageUtils.getImageBytes(imagePath);
                body = RequestBody.create(MediaType.parse("image/*"), bytes);
            }
            // Only subscribeOn is set, so both consumers run on an IO thread, which is why every
            // view update is wrapped in runOnUiThread. Keeping the Disposable lets onDestroy
            // cancel the request.
            uploading = APIHelper.getApiService().uploadImage(body).subscribeOn(Schedulers.io()).
                    subscribe(new Consumer<ProfileResponse>() {
                        @Override
                        public void accept(final ProfileResponse response) {
                            // Only a successful response deletes the local file; on failure or
                            // error the file stays on disk.
                            if (response.isSuccess()) {
                                //delete  image after upload it
                                if (imagePath != null) {
                                    File file = new File(imagePath);
                                    file.delete();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // update profile image
                                        progressBar.setVisibility(View.GONE);
                                        AppHelper.showMessage(CompleteRegistrationActivity.this, response.getMessage());
                                        // The image is requested at 500 by 500 pixels and passed
                                        // through CropCircleTransformation before it reaches
                                        // userAvatar. no_avatar is given for both fallback
                                        // drawables.
                                        Glide.with(CompleteRegistrationActivity.this).load("https://cdn.app.example/image/editProfile/"
                                                + response.getUserImage()).asBitmap().centerCrop()
                                                .transform(new Transformation[]{new CropCircleTransformation(Glide.get(CompleteRegistrationActivity.this).getBitmapPool())}).placeholder(R.drawable.no_avatar).
                                                error(R.drawable.no_avatar).override(500, 500).into(new BitmapImageViewTarget(userAvatar) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation animation) {
                                                // The super call and
                                                // setImageBitmap both put it on userAvatar.
                                                super.onResourceReady(resource, animation);
                                                userAvatar.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                super.onLoadFailed(e, errorDrawable);
                                                userAvatar.setImageDrawable(errorDrawable);

                                            }

                                            @Override
                                            public void onLoadStarted(Drawable placeholder) {
                                                // Shows no_avatar while the download is in progress.
                                                super.onLoadStarted(placeholder);
                                                userAvatar.setImageDrawable(placeholder);
                                            }
                                        });
                                    }
                                });

                            } else {
                                // An unsuccessful response shows the server's message and hides
                                // the progress bar on the main thread.
                                AppHelper.showMessage(CompleteRegistrationActivity.this, response.getMessage());
                                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Reached on network or parsing errors; the user sees a fixed message
                            // and the throwable's text goes only into the log call.
                            AppHelper.showMessage(CompleteRegistrationActivity.this, getString(R.string.problem_upload_your_file));
                            new StringBuilder("Failed  upload your image ").append(throwable.getMessage());
                            AppHelper.log();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // update progress bar
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
            // Returns right away while the upload keeps running on the IO scheduler.
            return null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers a screen closed before any upload started. Disposing stops further
        // consumer callbacks, so nothing later updates the views of a destroyed activity.
        if (uploading != null) uploading.dispose();
    }
}
