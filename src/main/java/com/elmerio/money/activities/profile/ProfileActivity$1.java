package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.cache.ImageLoader;

/**
 * Loads the profile cover from the image cache off the UI thread. On a miss it chains a second
 * lookup and then a server load.
 */
class ProfileActivity$1
        extends AsyncTask<String, Void, Bitmap> {

    final ProfileActivity activity;
    final String            imageId;
    final int               imageType;
    final String            defaultImage;

    ProfileActivity$1(ProfileActivity activity, String imageId, int imageType, String defa)
    {
        this.activity = activity;
        this.imageId = imageId;
        this.imageType = imageType;
        this.defaultImage = defa;
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        // The execute arguments are ignored. Image id and type come from the constructor.
        return ImageLoader.loadCachedBitmap(activity.imageCache, imageId, activity, imageType, "gp", "fp");
    }

    /**
     * AsyncTask runs this on the UI thread, so views and window colours can be set here.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A hit is shown at once and tints the bars. A null result starts ProfileActivity$1$1
        // instead.
        if (bitmap != null) {
            activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(activity.maxPaletteColors).generate(palette -> {
                Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
                if (vibrantSwatch != null) {
                    try {
                        activity.toolbarColor = vibrantSwatch.getRgb();
                        activity.toolbar.setBackgroundColor(activity.toolbarColor);
                        if (AppHelper.supportsStatusBarColor()) {
                            // Status bar gets a darkened variant of the toolbar colour
                            float[] hsv = new float[3];
                            Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                            // Keeps hue and saturation but forces brightness to 0.2. For example,
                            // HSV (200, 0.6, 0.9) becomes (200, 0.6, 0.2).
                            hsv[2] = 0.2f;
                            activity.statusBarColor = Color.HSVToColor(hsv);
                            activity.getWindow().setStatusBarColor(activity.statusBarColor);
                        }
                    } catch (Exception e) {
                        new StringBuilder(" ").append(e.getMessage());
                        AppHelper.logError();
                    }
                    return;
                }
                // No dark vibrant swatch: fall back to the first available one
                for (Palette.Swatch swatch : palette.getSwatches()) {
                    if (swatch != null) {
                        activity.toolbarColor = swatch.getRgb();
                        activity.toolbar.setBackgroundColor(activity.toolbarColor);
                        // Before Lollipop only the toolbar is tinted and the status bar keeps its
                        // colour.
                        if (AppHelper.supportsStatusBarColor()) {
                            float[] hsv = new float[3];
                            Color.colorToHSV(swatch.getRgb(), hsv);
                            hsv[2] = 0.2f;
                            activity.statusBarColor = Color.HSVToColor(hsv);
                            activity.getWindow().setStatusBarColor(activity.statusBarColor);
                            return;
                        }
                        return;
                    }
                }
            });
            return;
        }
        (new ProfileActivity$1$1(this)).execute(new Void[0]);
    }
}
