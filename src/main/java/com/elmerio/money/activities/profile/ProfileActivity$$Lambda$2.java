package com.elmerio.money.activities.profile;

import android.view.View;

/**
 * Click handler that calls onBackClicked. The clicked view is not used.
 */
final class ProfileActivity$$Lambda$2 implements View.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$2(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackClicked();
    }
}
