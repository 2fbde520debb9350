package com.elmerio.money.activities.profile;

import android.view.View;

/**
 * Click handler that calls onEditNameClicked. The clicked view is not used.
 */
final class ProfileActivity$$Lambda$3 implements View.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$3(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onEditNameClicked();
    }
}
