package com.elmerio.money.activities.profile;

import android.content.DialogInterface;

/**
 * Dialog button handler. It ignores the dialog and index and calls onLogoutCancelled.
 */
final class ProfileActivity$$Lambda$19 implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$19(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onLogoutCancelled();
    }
}
