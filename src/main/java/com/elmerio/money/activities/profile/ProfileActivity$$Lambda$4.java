package com.elmerio.money.activities.profile;

import android.view.View;

/**
 * Click handler that calls onEditPhoneClicked. The clicked view is not used.
 */
final class ProfileActivity$$Lambda$4 implements View.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$4(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onEditPhoneClicked();
    }
}
