package com.elmerio.money.activities.profile;

import android.view.View;

import com.elmerio.money.helpers.AppHelper;

/**
 * Like the local viewer handler, but passes "PROFILE_IMAGE_FROM_SERVER" with the captured source.
 */
final class ProfileActivity$$Lambda$11 implements View.OnClickListener {
    private final ProfileActivity activity;
    private final String imageSource;

    ProfileActivity$$Lambda$11(ProfileActivity profileActivity, String str) {
        this.activity = profileActivity;
        this.imageSource = str;
    }

    @Override
    public final void onClick(View view) {
        AppHelper.openImageViewer(this.activity, "PROFILE_IMAGE_FROM_SERVER", this.imageSource);
    }
}
