package com.elmerio.money.activities.profile;

import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.elmerio.money.helpers.AppHelper;

/**
 * Palette listener that writes toolbarColor and statusBarColor on the activity held by
 * ProfileActivity$2, then applies them.
 */
final class ProfileActivity$2$$Lambda$0 implements Palette.PaletteAsyncListener {
    private final ProfileActivity$2 outer;

    ProfileActivity$2$$Lambda$0(ProfileActivity$2 profileActivity$2) {
        this.outer = profileActivity$2;
    }

    @Override
    public final void onGenerated(Palette palette) {
        ProfileActivity$2 outer = this.outer;
        Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
        // The dark vibrant swatch wins. Exceptions while applying it are caught and do not leave
        // the callback.
        if (vibrantSwatch != null) {
            try {
                outer.activity.toolbarColor = vibrantSwatch.getRgb();
                outer.activity.toolbar.setBackgroundColor(outer.activity.toolbarColor);
                if (AppHelper.supportsStatusBarColor()) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                    // Brightness is forced to 0.2 whatever the swatch. For example, HSV (120, 0.5,
                    // 0.8) becomes (120, 0.5, 0.2).
                    hsv[2] = 0.2f;
                    outer.activity.statusBarColor = Color.HSVToColor(hsv);
                    outer.activity.getWindow().setStatusBarColor(outer.activity.statusBarColor);
                }
            } catch (Exception e) {
                new StringBuilder(" ").append(e.getMessage());
                AppHelper.logError();
            }
            return;
        }
        // Otherwise the first non-null swatch is used and the loop stops. With none, both colours
        // stay unchanged.
        for (Palette.Swatch swatch : palette.getSwatches()) {
            if (swatch != null) {
                outer.activity.toolbarColor = swatch.getRgb();
                outer.activity.toolbar.setBackgroundColor(outer.activity.toolbarColor);
                // Before Lollipop only the toolbar changes. The status bar colour field is not
                // updated.
                if (AppHelper.supportsStatusBarColor()) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(swatch.getRgb(), hsv);
                    hsv[2] = 0.2f;
                    outer.activity.statusBarColor = Color.HSVToColor(hsv);
                    outer.activity.getWindow().setStatusBarColor(outer.activity.statusBarColor);
                    return;
                }
                return;
            }
        }
    }
}
