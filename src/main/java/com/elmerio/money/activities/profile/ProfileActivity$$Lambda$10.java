package com.elmerio.money.activities.profile;

import android.view.View;

import com.elmerio.money.helpers.AppHelper;

/**
 * Opens the image viewer in "PROFILE_IMAGE" mode for the source captured when the listener was
 * built.
 */
final class ProfileActivity$$Lambda$10 implements View.OnClickListener {
    private final ProfileActivity activity;
    private final String imageSource;

    ProfileActivity$$Lambda$10(ProfileActivity profileActivity, String str) {
        this.activity = profileActivity;
        this.imageSource = str;
    }

    @Override
    public final void onClick(View view) {
        AppHelper.openImageViewer(this.activity, "PROFILE_IMAGE", this.imageSource);
    }
}
