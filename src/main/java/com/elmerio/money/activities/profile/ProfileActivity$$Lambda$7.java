package com.elmerio.money.activities.profile;

import android.view.View;

import com.elmerio.money.fragments.bottomSheets.BottomSheetEditGroupImage;

/**
 * Every click builds a new BottomSheetEditGroupImage and shows it through the activity's support
 * fragment manager.
 */
final class ProfileActivity$$Lambda$7 implements View.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$7(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        ProfileActivity profileActivity = this.activity;
        BottomSheetEditGroupImage bottomSheetEditGroupImage = new BottomSheetEditGroupImage();
        bottomSheetEditGroupImage.show(profileActivity.getSupportFragmentManager(), bottomSheetEditGroupImage.getTag());
    }
}
