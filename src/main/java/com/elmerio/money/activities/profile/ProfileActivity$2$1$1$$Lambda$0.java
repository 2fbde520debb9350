package com.elmerio.money.activities.profile;

import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.elmerio.money.helpers.AppHelper;

/**
 * Palette listener for ProfileActivity$2$1$1. It colours the bars of the activity reached through
 * two parent links.
 */
final class ProfileActivity$2$1$1$$Lambda$0 implements Palette.PaletteAsyncListener {
    private final ProfileActivity$2$1$1 outer;

    ProfileActivity$2$1$1$$Lambda$0(ProfileActivity$2$1$1 profileActivity$2$1$1) {
        this.outer = profileActivity$2$1$1;
    }

    @Override
    public final void onGenerated(Palette palette) {
        ProfileActivity$2$1$1 outer = this.outer;
        Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
        // The dark vibrant swatch is preferred. A failure while applying it is caught, so the
        // callback never throws.
        if (vibrantSwatch != null) {
            try {
                outer.fallbackTask.profileTask.activity.toolbarColor = vibrantSwatch.getRgb();
                outer.fallbackTask.profileTask.activity.toolbar.setBackgroundColor(outer.fallbackTask.profileTask.activity.toolbarColor);
                if (AppHelper.supportsStatusBarColor()) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                    // Brightness is fixed at 0.2, so the status bar is always darker than a bright
                    // toolbar. For example, value 0.9 drops to 0.2.
                    hsv[2] = 0.2f;
                    outer.fallbackTask.profileTask.activity.statusBarColor = Color.HSVToColor(hsv);
                    outer.fallbackTask.profileTask.activity.getWindow().setStatusBarColor(outer.fallbackTask.profileTask.activity.statusBarColor);
                }
            } catch (Exception e) {
                new StringBuilder(" ").append(e.getMessage());
                AppHelper.logError();
            }
            return;
        }
        // Fallback uses only the first non-null swatch. An empty swatch list leaves toolbarColor
        // and statusBarColor untouched.
        for (Palette.Swatch swatch : palette.getSwatches()) {
            if (swatch != null) {
                outer.fallbackTask.profileTask.activity.toolbarColor = swatch.getRgb();
                outer.fallbackTask.profileTask.activity.toolbar.setBackgroundColor(outer.fallbackTask.profileTask.activity.toolbarColor);
                // On versions below Lollipop the status bar is left alone and statusBarColor keeps
                // its old value.
                if (AppHelper.supportsStatusBarColor()) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(swatch.getRgb(), hsv);
                    hsv[2] = 0.2f;
                    outer.fallbackTask.profileTask.activity.statusBarColor = Color.HSVToColor(hsv);
                    outer.fallbackTask.profileTask.activity.getWindow().setStatusBarColor(outer.fallbackTask.profileTask.activity.statusBarColor);
                    return;
                }
                return;
            }
        }
    }
}
