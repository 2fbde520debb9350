package com.elmerio.money.presenters.groups;

import android.app.Activity;
import android.content.Intent;

import com.elmerio.money.fragments.bottomSheets.BottomSheetEditGroupImage;
import com.elmerio.money.presenters.users.EditProfilePresenter;

/**
 * Hands a group picture picked through the sheet's own picker on as a file, posted as
 * "ImageProfilePath" like any picked picture; the group's profile uploads it.
 */
public class EditGroupPresenter {
    private final Activity activity;

    public EditGroupPresenter(BottomSheetEditGroupImage view) {
        activity = view.getActivity();
    }

    public void onActivityResult(int requestCode, Intent data) {
        EditProfilePresenter.handleImagePicked(activity, requestCode, Activity.RESULT_OK, data);
    }
}
