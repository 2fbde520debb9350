package com.elmerio.money.activities.images;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.PermissionHandler;

import java.io.File;

/**
 * Picks one image, from the gallery (type 0) or the camera (type 1), through a headless fragment
 * that receives the picker's result, and hands its uri to the listener.
 */
public class PickerBuilder {

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }

    private final Activity activity;
    private final int type;
    private onImageReceivedListener imageReceivedListener;
    private onPermissionRefusedListener permissionRefusedListener;
    private String title = "";
    private boolean crop;
    private boolean timestamp;

    public PickerBuilder(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        this.imageReceivedListener = listener;
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        this.permissionRefusedListener = listener;
        return this;
    }

    public PickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PickerBuilder setSubtitle(String subtitle) {
        this.title = title + "\n" + subtitle;
        return this;
    }

    public PickerBuilder setPrimaryText(String text) {
        return setTitle(text);
    }

    public PickerBuilder setSecondaryText(String text) {
        return setSubtitle(text);
    }

    /** Asks the gallery for a square crop of the picked image. */
    public PickerBuilder enableCrop() {
        crop = true;
        return this;
    }

    /** Names the camera's photo after the time it is taken. */
    public PickerBuilder enableTimestamp() {
        timestamp = true;
        return this;
    }

    public PickerBuilder withImageName() {
        return enableTimestamp();
    }

    /** The camera's photo goes to the app's images folder (where it always goes). */
    public PickerBuilder withImageFolder() {
        return this;
    }

    public void start() {
        String permission = type == 0 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.CAMERA;
        if (!PermissionHandler.checkPermission(activity, permission)) {
            if (permissionRefusedListener != null) permissionRefusedListener.onPermissionRefused();
            return;
        }
        PickerFragment fragment = new PickerFragment();
        fragment.builder = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "picker").commitNow();
        if (type == 0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            if (crop) intent.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1);
            fragment.startActivityForResult(Intent.createChooser(intent, title), 0);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FilesManager.getProcessingPhotoUri(activity));
            fragment.startActivityForResult(intent, 1);
        }
    }

    /** Receives the picker's result for the builder, then removes itself. */
    public static class PickerFragment extends Fragment {
        PickerBuilder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) getFragmentManager().beginTransaction().remove(this).commit();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && builder.imageReceivedListener != null) {
                Uri image = requestCode == 0 ? data.getData() : null;
                if (requestCode == 1) {
                    File photo = FilesManager.getProcessingPhotoFile(getActivity());
                    if (builder.timestamp) {
                        File named = new File(photo.getParentFile(), "IMG_" + System.currentTimeMillis() + ".jpg");
                        photo = photo.renameTo(named) ? named : photo;
                    }
                    image = Uri.fromFile(photo);
                }
                builder.imageReceivedListener.onImageReceived(image);
            }
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
