/*
 * Shows a bottom sheet with two buttons for picking a profile image, one for the gallery and one
 * for the camera. Each button first checks its runtime permission and, if the permission is
 * missing, only requests it. With the permission granted, the sheet dismisses itself and then
 * takes one of two paths. It either starts a system intent through the host activity with request
 * code 5 for the gallery or 6 for the camera, or it runs PickerBuilder, whose callback passes the
 * image Uri to EditProfilePresenter.handleImagePicked with the same code. setupDialog attaches
 * sheetCallback to the sheet's BottomSheetBehavior, so hiding the sheet dismisses the fragment.
 */
package com.elmerio.money.fragments.bottomSheets;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.activities.images.PickerBuilder;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.PermissionHandler;
import com.elmerio.money.presenters.users.EditProfilePresenter;

public class BottomSheetEditProfile extends BottomSheetDialogFragment {

    /**
     * galleryBtn and cameraBtn are package-visible so BottomSheetEditProfile_ViewBinding can
     * assign them; they stay null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.galleryBtn)
    FrameLayout galleryBtn;
    @BindView(R.id.cameraBtn)
    FrameLayout cameraBtn;

    private View rootView;
    private EditProfilePresenter presenter;


    @Override public void onStart(){
        super.onStart();

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.edit_profile_bottom_sheet, container, false);
        // Binding must come before the listeners below, or galleryBtn and cameraBtn would still be
        // null and setOnClickListener would throw.
        ButterKnife.bind(this,rootView);
        presenter = new EditProfilePresenter();
        galleryBtn.setOnClickListener(view -> {
            if(PermissionHandler.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
                AppHelper.log();
                if(AppHelper.useSystemImagePicker()){
                    // The intent is started on the activity, not the fragment, so the result
                    // reaches the activity's onActivityResult with request code 5 after the sheet
                    // is gone.
                    dismiss();
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    getActivity().startActivityForResult(Intent.createChooser(
                            intent, getActivity().getString(R.string.send_photo_from_gallery)), 5);
                }
                else {
                    // The picker answers after the sheet is gone, so it keeps the activity taken here.
                    Activity activity = getActivity();
                    dismiss();
                    // When AppHelper.useSystemImagePicker() is false, PickerBuilder handles the pick and its
                    // result never passes through onActivityResult.
                    new PickerBuilder(activity, 0)
                            .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                @Override
                                public void onImageReceived(Uri imageUri) {
                                    // The Uri is wrapped as the data of an Intent, matching the
                                    // shape of the result a system picker returns, so
                                    // handleImagePicked gets the same input on both paths.
                                    Intent data = new Intent();
                                    data.setData(imageUri);
                                    new StringBuilder("new image SELECT_FROM_GALLERY").append(imageUri);
                                    AppHelper.log();
                                    // Request code 5 marks a gallery image, the same code the
                                    // system path uses; the result code here is always RESULT_OK.
                                    EditProfilePresenter.handleImagePicked(activity, 5, Activity.RESULT_OK, data);

                                }
                            })
                            .setPrimaryText(activity.getString(R.string.all_cancel))
                            .setSecondaryText(activity.getString(R.string.all_cancel))
                            .enableCrop()
                            .enableTimestamp()
                            .setOnPermissionRefusedListener(() -> {
                                // on permission denied
                                PermissionHandler.requestPermission(activity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE);
                            }).start();
                }
            }
            else {
                AppHelper.log();
                // Only the permission is requested here: the sheet stays open and no picker
                // starts, so the user has to tap again after granting.
                PermissionHandler.requestPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        cameraBtn.setOnClickListener(v -> {
            // The camera path follows the same order as the gallery path but checks CAMERA instead
            // of READ_EXTERNAL_STORAGE.
            if(PermissionHandler.checkPermission(getActivity(), Manifest.permission.CAMERA)){
                AppHelper.log();
                if(AppHelper.useSystemImagePicker()){
                    dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    // When no Uri comes back, EXTRA_OUTPUT is left unset, and the camera app then
                    // returns only a small thumbnail in the result extras instead of writing a
                    // full image to a file.
                    Uri mProcessingPhotoUri = FilesManager.getProcessingPhotoUri(getActivity());
                    new StringBuilder("mProcessingPhotoUri ").append(mProcessingPhotoUri);
                    AppHelper.log();
                    if (mProcessingPhotoUri != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);
                    }

                    // Request code 6 marks a camera image; the PickerBuilder branch below passes
                    // the same 6 to handleImagePicked.
                    getActivity().startActivityForResult(intent, 6);
                }else {
                    Activity activity = getActivity();
                    dismiss();
                    new PickerBuilder(activity, 1)
                            .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                @Override
                                public void onImageReceived(Uri imageUri) {
                                    new StringBuilder("new image SELECT_FROM_CAMERA ").append(imageUri);
                                    AppHelper.log();

                                    Intent data = new Intent();
                                    data.setData(imageUri);
                                    // The code 6 and RESULT_OK mirror a successful
                                    // ACTION_IMAGE_CAPTURE result, so the presenter handles both
                                    // camera paths alike.
                                    EditProfilePresenter.handleImagePicked(activity, 6, Activity.RESULT_OK, data);
                                }
                            })
                            .setPrimaryText(activity.getString(R.string.all_cancel))
                            .setSecondaryText(activity.getString(R.string.all_cancel))
                            .enableCrop()
                            .enableTimestamp()
                            .setOnPermissionRefusedListener(() -> {
                                // on permission denied
                                PermissionHandler.requestPermission(activity,
                                        Manifest.permission.CAMERA);
                            }).start();
                }
            }
            else {
                AppHelper.log();
                PermissionHandler.requestPermission(getActivity(),
                        Manifest.permission.CAMERA);
            }
        });
        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The view must be set as the dialog content so that its parent becomes the bottom sheet
        // container, whose layout params carry the BottomSheetBehavior read below.
        View view = View.inflate(getContext(), R.layout.edit_profile_bottom_sheet, null);
        dialog.setContentView(view);

        // init sheetBehavior
        View parent = (View) view.getParent();
        // The cast assumes the parent sits in a CoordinatorLayout, as the design BottomSheetDialog
        // arranges; any other parent would throw ClassCastException.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
            // The peek height is half the parent's height, e.g. 800 px gives 400 px, read once the
            // parent is laid out: it has no height yet.
            parent.post(() -> ((BottomSheetBehavior) behavior).setPeekHeight(parent.getHeight() / 2));
            ((BottomSheetBehavior) behavior).setHideable(true);
        }

    }

    /**
     * Field initializers run at construction, so sheetCallback is set before setupDialog passes it
     * to the behavior.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View view, int newState) {

            // Only STATE_HIDDEN changes anything; the other states are logged and leave the sheet
            // as it is.
            switch (newState) {
                case BottomSheetBehavior.STATE_EXPANDED:
                    AppHelper.log();

                    break;

                case BottomSheetBehavior.STATE_COLLAPSED:
                    AppHelper.log();


                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    AppHelper.log();

                    break;

                case BottomSheetBehavior.STATE_DRAGGING:
                    AppHelper.log();


                    break;

                case BottomSheetBehavior.STATE_HIDDEN:
                    // close the sheet
                    dismiss();

                    break;
                default:
                    break;
            }
        }

        // Runs on every slide event. ViewCompat reaches setNestedScrollingEnabled below API 21 too.
        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
            AppHelper.log();
            // disable nested scrolling while the sheet slides
            ViewCompat.setNestedScrollingEnabled(view, false);
        }
    };
}
