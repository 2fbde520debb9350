package com.elmerio.money.activities.profile;

import android.content.DialogInterface;

/**
 * Dialog button handler. It ignores the dialog and index and calls onRemoveImageCancelled.
 */
final class ProfileActivity$$Lambda$17 implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$17(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onRemoveImageCancelled();
    }
}
