/*
 * Shows a user's cover image in the profile activity's UserCover view and colours the toolbar and
 * status bar from it, trying two cache reads before the network. UserCoverTask reads
 * activity.imageCache under "ur" and "fp" on a worker thread; a hit is shown at once, and a null
 * result starts SecondLookupTask. That task reads "ur" and "rpr" and uses what it finds, or a
 * drawable built from the activity's userName, as placeholder and error image for a Glide load
 * whose results CoverTarget puts on screen. Palette results go to four named listener classes, one
 * for each place a palette is built, and each may set the activity's shared toolbarColor and
 * statusBarColor fields. A successful download is cached again under "ur" and "fp" so the first
 * read can hit.
 */
package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.cache.ImageLoader;

/**
 * Because the AsyncTask types are raw, doInBackground returns Object and onPostExecute casts it
 * back to Bitmap. The nested SecondLookupTask follows the same pattern.
 */
class UserCoverTask extends AsyncTask {
    final ProfileActivity activity;
    final String imageId;
    /**
     * Passed unchanged to every ImageLoader call in this file, in the same position where the
     * group cover task passes its image type.
     */
    final int mode;

    UserCoverTask(ProfileActivity activity, String imageId, int mode) {
        super();
        this.activity = activity;
        this.imageId = imageId;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a worker thread and ignores params. A null result means nothing is cached for
        // this id under "ur" and "fp".
        return ImageLoader.loadCachedBitmap(activity.imageCache, imageId, activity, mode, "ur", "fp");
    }

    @Override
    protected void onPostExecute(Object result) {
        // The raw signature hands the result over as Object, so it is cast before use. A null
        // result casts to a null Bitmap, which the check below handles.
        final Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            activity.UserCover.setImageBitmap(bitmap);
            // The cached bitmap is shown at once. The bars are coloured later, when
            // CachedPaletteListener receives the finished palette on the UI thread.
            Palette.from(bitmap).maximumColorCount(activity.maxPaletteColors).generate(new CachedPaletteListener(this));
        } else {
            // On a miss the chain moves to the second lookup, which reads the same id with "rpr"
            // in place of "fp".
            new SecondLookupTask(this).execute(new Void[0]);
        }
    }

    /**
     * Palette listener that writes toolbarColor and statusBarColor on the activity held by
     * UserCoverTask, then applies them.
     */
    static final class CachedPaletteListener implements Palette.PaletteAsyncListener {
        /**
         * Link to the finished task. Only its activity field is read, for the toolbar and window.
         */
        private final UserCoverTask outer;

        CachedPaletteListener(UserCoverTask task) {
            this.outer = task;
        }

        @Override
        public final void onGenerated(Palette palette) {
            // The dark vibrant swatch takes precedence. The loop further down runs only when the
            // palette has none.
            Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
            if (vibrantSwatch != null) {
                try {
                    outer.activity.toolbarColor = vibrantSwatch.getRgb();
                    outer.activity.toolbar.setBackgroundColor(outer.activity.toolbarColor);
                    if (AppHelper.supportsStatusBarColor()) {
                        float[] hsv = new float[3];
                        Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                        // Brightness is forced to 0.2 with hue and saturation kept, which darkens
                        // the toolbar colour for the status bar. For example, 0xFF00FF00 becomes
                        // 0xFF003300, since 0.2 × 255 = 51 = 0x33.
                        hsv[2] = 0.2f;
                        outer.activity.statusBarColor = Color.HSVToColor(hsv);
                        outer.activity.getWindow().setStatusBarColor(outer.activity.statusBarColor);
                    }
                } catch (Exception e) {
                    new StringBuilder(" ").append(e.getMessage());
                    // A failure while colouring is logged and swallowed, so the cover already on
                    // screen is unaffected.
                    AppHelper.logError();
                }
                return;
            }
            // The first non-null swatch wins and the method returns. An empty list leaves both
            // colour fields unchanged.
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (swatch != null) {
                    outer.activity.toolbarColor = swatch.getRgb();
                    outer.activity.toolbar.setBackgroundColor(outer.activity.toolbarColor);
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

    /**
     * Second cache stage. It looks the id up again and then starts the network load, using
     * whatever it finds as the placeholder.
     */
    static final class SecondLookupTask extends AsyncTask {
        final UserCoverTask profileTask;

        SecondLookupTask(UserCoverTask profileTask) {
            super();
            this.profileTask = profileTask;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Uses the same cache, id and mode as UserCoverTask's lookup, with "rpr" replacing
            // "fp".
            return ImageLoader.loadCachedBitmap(profileTask.activity.imageCache, profileTask.imageId, profileTask.activity, profileTask.mode, "ur", "rpr");
        }

        @Override
        protected void onPostExecute(Object result) {
            Drawable drawable;
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            // A cached bitmap is wrapped so it can be used as a drawable. Otherwise the activity
            // builds a drawable from its userName.
            if (bitmap != null) {
                drawable = new BitmapDrawable(profileTask.activity.getResources(), bitmap);
            } else {
                drawable = profileTask.activity.createTextDrawable(profileTask.activity.userName);
            }
            // The drawable is both the placeholder and the error image. The load requests a 500 by
            // 500 centre-cropped bitmap and sends it to CoverTarget, which also receives the raw
            // bitmap for palette work.
            Glide.with(profileTask.activity).load("https://cdn.example/image/profile/" + profileTask.imageId).asBitmap().centerCrop().placeholder(drawable).error(drawable).override(500, 500).into(new CoverTarget(this, profileTask.activity.UserCover, bitmap, drawable));
        }

        /**
         * A Glide target that sets UserCover itself in each callback and picks a palette listener
         * per callback, so each path colours the bars from the bitmap it showed.
         */
        static final class CoverTarget extends BitmapImageViewTarget {
            final SecondLookupTask fallbackTask;
            /**
             * Result of the second cache lookup. It is null when the lookup missed, which sends
             * the callbacks to the placeholder instead.
             */
            final Bitmap bitmap;
            final Drawable placeholder;

            CoverTarget(SecondLookupTask fallbackTask, ImageView view, Bitmap bitmap, Drawable drawable) {
                super(view);
                this.fallbackTask = fallbackTask;
                this.bitmap = bitmap;
                placeholder = drawable;
            }

            @Override
            public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                // The download replaces the fallback image, and its palette overwrites any colours
                // set in onLoadStarted.
                fallbackTask.profileTask.activity.UserCover.setImageBitmap(resource);
                Palette.from(resource).maximumColorCount(fallbackTask.profileTask.activity.maxPaletteColors).generate(new DownloadedPaletteListener(this));
                // The image is fetched again through ImageLoader and stored under "ur" and "fp",
                // the key UserCoverTask reads first, so a later run of that task can hit.
                ImageLoader.downloadAndCacheImage(fallbackTask.profileTask.activity.imageCache, "https://cdn.example/image/profile/" + fallbackTask.profileTask.imageId, fallbackTask.profileTask.imageId, fallbackTask.profileTask.activity, fallbackTask.profileTask.mode, "ur", "fp");
            }

            @Override
            public final void onLoadFailed(Exception e, Drawable drawable) {
                super.onLoadFailed(e, drawable);
                // After a failure the view falls back to the cached bitmap and its palette. The
                // early return keeps the placeholder from replacing it.
                if (bitmap != null) {
                    fallbackTask.profileTask.activity.UserCover.setImageBitmap(bitmap);
                    Palette.from(bitmap).maximumColorCount(fallbackTask.profileTask.activity.maxPaletteColors).generate(new LoadFailedPaletteListener(this, e));
                    return;
                }
                fallbackTask.profileTask.activity.UserCover.setImageDrawable(placeholder);
            }

            @Override
            public final void onLoadStarted(Drawable drawable) {
                super.onLoadStarted(drawable);
                // Same choice as on failure: the cached bitmap with its palette while the download
                // runs, or the placeholder with the bars left as they are.
                if (bitmap != null) {
                    fallbackTask.profileTask.activity.UserCover.setImageBitmap(bitmap);
                    Palette.from(bitmap).maximumColorCount(fallbackTask.profileTask.activity.maxPaletteColors).generate(new LoadStartedPaletteListener(this));
                    return;
                }
                fallbackTask.profileTask.activity.UserCover.setImageDrawable(placeholder);
            }

            /**
             * Palette listener for CoverTarget. It colours the bars of the activity reached through
             * two parent links.
             */
            static final class DownloadedPaletteListener implements Palette.PaletteAsyncListener {
                private final CoverTarget outer;

                DownloadedPaletteListener(CoverTarget target) {
                    this.outer = target;
                }

                @Override
                public final void onGenerated(Palette palette) {
                    // Same precedence as the other listeners: dark vibrant first, then the first
                    // non-null swatch.
                    Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
                    if (vibrantSwatch != null) {
                        try {
                            outer.fallbackTask.profileTask.activity.toolbarColor = vibrantSwatch.getRgb();
                            outer.fallbackTask.profileTask.activity.toolbar.setBackgroundColor(outer.fallbackTask.profileTask.activity.toolbarColor);
                            if (AppHelper.supportsStatusBarColor()) {
                                float[] hsv = new float[3];
                                Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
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
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            outer.fallbackTask.profileTask.activity.toolbarColor = swatch.getRgb();
                            outer.fallbackTask.profileTask.activity.toolbar.setBackgroundColor(outer.fallbackTask.profileTask.activity.toolbarColor);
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

            /**
             * Colours the bars after onLoadFailed fell back to the cached bitmap. It tests for a
             * missing dark vibrant swatch first, the reverse of the other listeners' order, with
             * the same outcome.
             */
            static final class LoadFailedPaletteListener implements Palette.PaletteAsyncListener {
                private final CoverTarget target;
                /**
                 * The exception Glide reported to onLoadFailed, kept so the catch block below can
                 * read its message.
                 */
                private final Exception error;

                @Override
                public final void onGenerated(Palette palette) {
                    ProfileActivity activity = target.fallbackTask.profileTask.activity;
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
                                    hsv[2] = 0.2F;
                                    activity.statusBarColor = Color.HSVToColor(hsv);
                                    activity.getWindow().setStatusBarColor(activity.statusBarColor);
                                }
                                // Returns after the first non-null swatch, whether or not the
                                // status bar was coloured.
                                return;
                            }
                        }
                        // Reached only when the swatch list is empty or every entry is null;
                        // nothing is recoloured.
                        return;
                    }
                    try {
                        // With a dark vibrant swatch present, the toolbar takes its colour and the
                        // status bar a copy darkened to brightness 0.2, as in the fallback branch.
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
                        new StringBuilder(" ").append(error.getMessage());
                        AppHelper.logError();
                    }
                }

                LoadFailedPaletteListener(CoverTarget target, Exception error) {
                    this.target = target;
                    this.error = error;
                }
            }

            /**
             * Colours the bars from the local bitmap when the target's onLoadStarted falls back to it.
             */
            static final class LoadStartedPaletteListener implements Palette.PaletteAsyncListener {
                private final CoverTarget target;

                @Override
                public final void onGenerated(Palette palette) {
                    // The activity is resolved once through the target's two parent links before
                    // the swatch is chosen.
                    ProfileActivity activity = target.fallbackTask.profileTask.activity;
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
                                    hsv[2] = 0.2F;
                                    activity.statusBarColor = Color.HSVToColor(hsv);
                                    activity.getWindow().setStatusBarColor(activity.statusBarColor);
                                }
                                return;
                            }
                        }
                        // An empty or all-null swatch list leaves the bars as they were.
                        return;
                    }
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

                LoadStartedPaletteListener(CoverTarget target) {
                    this.target = target;
                }
            }
        }
    }
}
