package com.elmerio.money.activities.profile;

import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.elmerio.money.helpers.AppHelper;

/**
 * Colours the bars from the local group bitmap when the target's a(Drawable) override falls back
 * to it.
 */
final class ProfileActivity$3$1$$Lambda$2 implements Palette.PaletteAsyncListener {
    private final ProfileActivity$3$1 target;

    @Override
    public final void onGenerated(Palette palette) {
        ProfileActivity activity = target.groupTask.activity;
        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        if (darkVibrantSwatch == null) {
            // fall back to the first available swatch
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (swatch != null) {
                    activity.toolbarColor = swatch.getRgb();
                    activity.toolbar.setBackgroundColor(activity.toolbarColor);
                    if (AppHelper.supportsStatusBarColor()) {
                        // status bar gets a dark shade of the swatch colour
                        float[] hsv = new float[3];
                        Color.colorToHSV(swatch.getRgb(), hsv);
                        // Only brightness is replaced, so hue and saturation are kept. For
                        // example, HSV (0, 0.4, 1.0) becomes (0, 0.4, 0.2).
                        hsv[2] = 0.2F;
                        activity.statusBarColor = Color.HSVToColor(hsv);
                        activity.getWindow().setStatusBarColor(activity.statusBarColor);
                    }
                    return;
                }
            }
            // Reached only when every swatch is null. Both bar colours keep their current values.
            return;
        }
        // A failure while applying the dark vibrant colour is caught and logged, so onGenerated
        // does not throw.
        try {
            activity.toolbarColor = darkVibrantSwatch.getRgb();
            activity.toolbar.setBackgroundColor(activity.toolbarColor);
            if (AppHelper.supportsStatusBarColor()) {
                float[] hsv = new float[3];
                Color.colorToHSV(darkVibrantSwatch.getRgb(), hsv);
                hsv[2] = 0.2F;
                activity.statusBarColor = Color.HSVToColor(hsv);
                activity.getWindow().setStatusBarColor(activity.statusBarColor);
            }
        } catch (Exception e) {
            new StringBuilder(" ").append(e.getMessage());
            AppHelper.logError();
        }
    }

    ProfileActivity$3$1$$Lambda$2(ProfileActivity$3$1 target) {
        this.target = target;
    }
}
