package com.elmerio.money.activities.profile;

import io.reactivex.functions.Consumer;

/**
 * Rx error consumer. It casts the item to Throwable, so any other type throws ClassCastException.
 */
final class ProfileActivity$$Lambda$9 implements Consumer {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$9(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void accept(Object obj) {
        ProfileActivity.handleError((Throwable) obj);
    }
}
