/*
 * Robolectric tests for the screen shown after number verification, where a new user may set a
 * name and a photo. setUp registers a fixed number, stores its token and id, raises the
 * need-complete-registration flag and builds the activity, so every test starts on that screen as
 * that user. The tests cover saving a typed name, skipping with an empty name, and uploading a
 * picked gallery photo; each checks the server-side user and the activity or service that is
 * started next.
 */
package com.elmerio.money.signup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.main.welcome.CompleteRegistrationActivity;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.services.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CompleteRegistrationTest {
    private ChatServer.User user;
    private Application app;
    private CompleteRegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = Server.get().register("+12015550200");
        PreferenceManager.setToken(app, user.token);
        PreferenceManager.setUserID(app, user.id);
        PreferenceManager.setNeedCompleteRegistration(app, true);
        activity = Robolectric.buildActivity(CompleteRegistrationActivity.class).setup().get();
    }

    @Test
    public void nameIsSavedAndHomeOpens() {
        ((TextView) activity.findViewById(R.id.username_input)).setText("Ann");
        activity.findViewById(R.id.registerBtn).performClick();
        // Finishing waits for the server call, so the name is saved once the screen closes.
        Server.waitFor(activity::isFinishing);
        assertEquals("Ann", user.username);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameSkipsToHomeAndStartsTheService() {
        // With no name typed, no wait is needed: the screen finishes at once.
        activity.findViewById(R.id.registerBtn).performClick();
        assertTrue(activity.isFinishing());
        // The skip path starts the main service as well as the home screen; username stays null
        // because nothing was sent.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, user.username);
    }

    @Test
    public void pickedPhotoIsUploadedAndShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.add_avatar).performClick();
        // Runs the pending fragment transaction so the photo bottom sheet can be fetched as the
        // only fragment.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        sheet.getView().findViewById(R.id.galleryBtn).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, chooser.requestCode);

        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        // try-with-resources closes the stream, so the file is complete on disk before its Uri is
        // handed to the activity.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Server.waitFor(() -> user.image != null);
        byte[] sent = Server.get().files.get(user.image);
        // The upload is compared with the file read back from disk, so the server must hold
        // exactly the picked bytes.
        assertArrayEquals(java.nio.file.Files.readAllBytes(picked.toPath()), sent);
        ImageView avatar = activity.findViewById(R.id.user_avatar);
        // The avatar may update after the upload, so the test waits for the bitmap separately.
        Server.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }
}
