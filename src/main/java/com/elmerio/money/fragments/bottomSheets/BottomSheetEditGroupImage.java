/*
 * Bottom sheet that lets the user pick a new group image from the gallery or the camera. Each
 * button first checks the matching permission and only requests it if missing. With permission,
 * the sheet dismisses itself and either starts a system intent on the host activity (request code
 * 5 for gallery, 6 for camera), or opens a PickerBuilder whose callback forwards the picked URI to
 * EditGroupPresenter under the same codes. setupDialog attaches a sheet callback that dismisses
 * the fragment once the sheet is swiped hidden.
 */
package com.elmerio.money.fragments.bottomSheets;

import android.Manifest;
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
import com.elmerio.money.presenters.groups.EditGroupPresenter;

public class BottomSheetEditGroupImage extends BottomSheetDialogFragment {

    @BindView(R.id.cameraBtn)
    FrameLayout cameraBtn;
    @BindView(R.id.galleryBtn)
    FrameLayout galleryBtn;

    private View rootView;
    /**
     * Created in onCreateView; receives images that come back through the PickerBuilder path,
     * never the system intent path.
     */
    private EditGroupPresenter presenter;

    /**
     * Only STATE_HIDDEN has an effect: it dismisses the fragment so the dialog does not stay open
     * with an invisible sheet. Every other state only logs.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior
            .BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    dismiss();
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    AppHelper.log();

                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    AppHelper.log();
                    break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    AppHelper.log();
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    AppHelper.log();
                    break;
            }
        }

        // View.setNestedScrollingEnabled exists only from API 21; ViewCompat reaches it below too.
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            AppHelper.log();
            ViewCompat.setNestedScrollingEnabled(bottomSheet, false);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.bottom_sheet_add_channel_image, container, false);
        ButterKnife.bind(this, rootView);
        presenter = new EditGroupPresenter(this);

        // Gallery button: storage read permission is required before either picker is opened.
        galleryBtn.setOnClickListener(v -> {
            if (PermissionHandler.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AppHelper.log();
                // System path: the result goes to the activity's onActivityResult, not to this
                // fragment or its presenter, because the activity starts the intent. The sheet is
                // dismissed first so it is gone when the picker returns.
                if (AppHelper.useSystemImagePicker()) {
                    dismiss();
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images
                            .Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // request code 5: image picked from the gallery
                    getActivity().startActivityForResult(Intent.createChooser(intent, getActivity().getString(R.string.select_picture)), 5);
                } else {
                    dismiss();
                    // picker mode 0: gallery
                    PickerBuilder dialog = new PickerBuilder(getActivity(), 0)
                            .setOnImageReceivedListener(imageUri -> {
                                returnGalleryImage(imageUri);
                            })
                            .setTitle(getActivity().getString(R.string.app_name))
                            .setSubtitle(getActivity().getString(R.string.app_name))
                            .withImageName()
                            .withImageFolder()
                            .setOnPermissionRefusedListener(() -> PermissionHandler.requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE));

                    dialog.start();
                }
            } else {
                // Without permission this click only asks for it; nothing in this class reopens
                // the picker after a grant, so the user must tap again.
                AppHelper.log();
                PermissionHandler.requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        // Camera button: same permission check and same two paths as the gallery button, using
        // CAMERA and request code 6.
        cameraBtn.setOnClickListener(v -> {
            if (PermissionHandler.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
                AppHelper.log();
                if (AppHelper.useSystemImagePicker()) {
                    dismiss();
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo
                            .SCREEN_ORIENTATION_PORTRAIT);


                    // If no URI is available, EXTRA_OUTPUT is not set, and the camera app then
                    // returns only a small thumbnail in the result extras instead of writing a
                    // full image.
                    Uri file = FilesManager.getProcessingPhotoUri(getActivity());

                    if (file != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                    }

                    // request code 6: image taken with the camera
                    getActivity().startActivityForResult(takePictureIntent,
                            6);
                } else {
                    dismiss();
                    // picker mode 1: camera
                    PickerBuilder dialog = new PickerBuilder(getActivity(), 1)
                            .setOnImageReceivedListener(uri -> returnCameraImage(uri))
                            .setTitle(getActivity().getString(R.string.app_name))
                            .setSubtitle(getActivity().getString(R.string.app_name))
                            .withImageName()
                            .withImageFolder()
                            .setOnPermissionRefusedListener(() -> PermissionHandler.requestPermission(getActivity(), Manifest.permission.CAMERA));

                    dialog.start();
                }
            } else {
                AppHelper.log();
                PermissionHandler.requestPermission(getActivity(), Manifest.permission.CAMERA);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Puts the sheet layout into the dialog and then reaches the BottomSheetBehavior through the
     * layout params of the content view's parent. The cast to CoordinatorLayout.LayoutParams
     * assumes that parent sits in a CoordinatorLayout, as the design library's bottom sheet dialog
     * provides.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_add_channel_image, null);
        dialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        View parent = (View) contentView.getParent();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
            // Peek height is half the parent's height, e.g. 1600 px gives 800, read once the parent
            // is laid out: it has no size yet.
            parent.post(() -> ((BottomSheetBehavior) behavior).setPeekHeight(parent.getHeight() / 2));
            ((BottomSheetBehavior) behavior).setHideable(true);
        }
    }

    // send activity result to the EditGroupPresenter
    final void returnGalleryImage(Uri imageUri) {
        Intent data = new Intent();
        data.setData(imageUri);
        presenter.onActivityResult(5, data);
    }

    /**
     * Camera counterpart of returnGalleryImage, using request code 6 so the presenter treats the
     * URI as a camera photo.
     */
    final void returnCameraImage(Uri imageUri) {
        AppHelper.log();

        Intent data = new Intent();
        data.setData(imageUri);
        presenter.onActivityResult(6, data);
    }
}
