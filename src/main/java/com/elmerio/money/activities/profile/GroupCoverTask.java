/*
 * Fills a group's profile cover image and tints the toolbar and status bar to match it. A local
 * bitmap is looked up on a worker thread. Then, on the UI thread, Glide downloads a 500 by 500
 * center-cropped image, using the local bitmap as placeholder and error image when one exists, or
 * a text drawable of the group name otherwise. CachedBitmapTarget samples colours with Palette on
 * load start, success and failure, while PlaceholderTarget samples only a successful download.
 * Each palette listener picks a toolbar colour and a darkened status-bar colour and writes them
 * both to the views and to the activity's toolbarColor and statusBarColor fields.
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
import com.elmerio.money.ui.TextDrawable;

/**
 * Loads a group image. The local lookup is keyed by imagePath, while the network URL is built from
 * imageId.
 */
class GroupCoverTask extends AsyncTask {
    /**
     * Supplies the image cache, image mode, cover view, palette limit and bars; the task and its
     * nested classes read and write these fields directly.
     */
    final ProfileActivity activity;
    final String imagePath;
    final String imageId;

    GroupCoverTask(ProfileActivity activity, String imagePath, String imageId) {
        super();
        this.activity = activity;
        this.imagePath = imagePath;
        this.imageId = imageId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a worker thread; onPostExecute treats a null result as having no local copy and
        // takes the text-drawable branch.
        return ImageLoader.loadCachedBitmap(activity.imageCache, imagePath, activity, activity.imageMode, "gp", "fp");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        TextDrawable drawable;
        BitmapDrawable bitmapDrawable;
        // With a local bitmap, that bitmap is both the placeholder and the error image, so it
        // stays visible while the download is pending and after it fails.
        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
            // override(500, 500) requests a 500 by 500 result and centerCrop fills that box; for
            // example, a 1000 by 600 source is scaled to about 833 by 500 and its middle 500
            // columns are kept.
            Glide.with(activity).load("https://cdn.example/image/profile/" + imageId).asBitmap().centerCrop().placeholder(bitmapDrawable).error(bitmapDrawable).override(500, 500).into(new CachedBitmapTarget(this, activity.UserCover, bitmap));
        } else {
            // With no local copy, the activity builds a TextDrawable from the group name; because
            // it is also the error image, a failed download leaves the name drawable on the cover.
            drawable = activity.createTextDrawable(activity.group.getGroupName());
            Glide.with(activity).load("https://cdn.example/image/profile/" + imageId).asBitmap().centerCrop().placeholder(drawable).error(drawable).override(500, 500).into(new PlaceholderTarget(this, activity.UserCover));
        }
    }

    /**
     * Glide target used when a local bitmap exists. Each callback sets the cover explicitly and
     * recolours the bars: from the downloaded bitmap on success, and from the local bitmap on
     * start and on failure.
     */
    static final class CachedBitmapTarget extends BitmapImageViewTarget {
        final GroupCoverTask groupTask;
        /**
         * The local bitmap, kept so onLoadStarted and onLoadFailed show and sample it instead of
         * the drawable Glide passes in.
         */
        final Bitmap bitmap;

        CachedBitmapTarget(GroupCoverTask groupTask, ImageView view, Bitmap bitmap) {
            super(view);
            this.groupTask = groupTask;
            this.bitmap = bitmap;
        }

        @Override
        public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            // activity.UserCover is the view handed to this target in onPostExecute, so this
            // repeats what super just did on that same view.
            groupTask.activity.UserCover.setImageBitmap(resource);
            // Palette generation runs in the background and calls the listener back on the main
            // thread; maxPaletteColors caps how many colours are extracted, trading accuracy for
            // speed.
            Palette.from(resource).maximumColorCount(groupTask.activity.maxPaletteColors).generate(new DownloadedPaletteListener(this));
        }

        @Override
        public final void onLoadFailed(Exception e, Drawable drawable) {
            super.onLoadFailed(e, drawable);
            // The error drawable Glide passes is ignored; the local bitmap is shown and sampled
            // again, so the bars end up with the colours taken at load start.
            groupTask.activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(groupTask.activity.maxPaletteColors).generate(new LoadFailedPaletteListener(this, e));
        }

        @Override
        public final void onLoadStarted(Drawable drawable) {
            super.onLoadStarted(drawable);
            // Called as the request begins; sampling the local bitmap here colours the bars before
            // the download finishes.
            groupTask.activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(groupTask.activity.maxPaletteColors).generate(new LoadStartedPaletteListener(this));
        }

        /**
         * Colours the bars from the palette of the downloaded bitmap.
         */
        static final class DownloadedPaletteListener implements Palette.PaletteAsyncListener {
            private final CachedBitmapTarget target;

            @Override
            public final void onGenerated(Palette palette) {
                ProfileActivity activity = target.groupTask.activity;
                Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                // Dark vibrant is preferred; when the palette has none, the loop takes the first
                // non-null swatch, and a palette with no swatches leaves both fields and both bars
                // unchanged.
                if (darkVibrantSwatch == null) {
                    // fall back to the first available swatch
                    for (Palette.Swatch swatch : palette.getSwatches()) {
                        if (swatch != null) {
                            activity.toolbarColor = swatch.getRgb();
                            activity.toolbar.setBackgroundColor(activity.toolbarColor);
                            // The status bar is recoloured only where AppHelper reports support,
                            // while the toolbar is recoloured on every platform.
                            if (AppHelper.supportsStatusBarColor()) {
                                // status bar gets a dark shade of the swatch colour
                                float[] hsv = new float[3];
                                Color.colorToHSV(swatch.getRgb(), hsv);
                                // Hue and saturation are kept and value is forced to 0.2, giving a
                                // dark shade of the same colour; for example, pure red, HSV (0, 1,
                                // 1), becomes (0, 1, 0.2), about RGB (51, 0, 0).
                                hsv[2] = 0.2F;
                                activity.statusBarColor = Color.HSVToColor(hsv);
                                activity.getWindow().setStatusBarColor(activity.statusBarColor);
                            }
                            // Stops at the first usable swatch; the return after the loop covers a
                            // palette with no swatches at all.
                            return;
                        }
                    }
                    return;
                }
                // An exception here is logged and keeps whatever was set before it, for example a
                // new toolbarColor with the old status bar colour.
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

            DownloadedPaletteListener(CachedBitmapTarget target) {
                this.target = target;
            }
        }

        /**
         * Uses the same colour choice as the download listener, applied to the local bitmap after
         * the download failed; it also keeps the exception Glide reported.
         */
        static final class LoadFailedPaletteListener implements Palette.PaletteAsyncListener {
            private final CachedBitmapTarget target;
            private final Exception error;

            @Override
            public final void onGenerated(Palette palette) {
                ProfileActivity activity = target.groupTask.activity;
                Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                // With no dark vibrant swatch, the first non-null swatch is used; with no swatches
                // at all, nothing changes.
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
                                // Same darkening to value 0.2 as in the other listeners, so the
                                // status bar stays a dark shade of the toolbar colour.
                                hsv[2] = 0.2F;
                                activity.statusBarColor = Color.HSVToColor(hsv);
                                activity.getWindow().setStatusBarColor(activity.statusBarColor);
                            }
                            return;
                        }
                    }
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
                    new StringBuilder(" ").append(error.getMessage());
                    AppHelper.logError();
                }
            }

            LoadFailedPaletteListener(CachedBitmapTarget target, Exception error) {
                this.target = target;
                this.error = error;
            }
        }

        /**
         * Colours the bars from the local group bitmap when the target's onLoadStarted falls back
         * to it.
         */
        static final class LoadStartedPaletteListener implements Palette.PaletteAsyncListener {
            private final CachedBitmapTarget target;

            @Override
            public final void onGenerated(Palette palette) {
                ProfileActivity activity = target.groupTask.activity;
                Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                // With no dark vibrant swatch, the first non-null swatch is used; with no swatches
                // at all, the bars keep their previous colours.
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

            LoadStartedPaletteListener(CachedBitmapTarget target) {
                this.target = target;
            }
        }
    }

    /**
     * Glide target used when there is no local bitmap. Load start and failure only show the
     * drawable Glide passes in, which is the group-name placeholder or error image. Only a
     * successful download is sampled, so until then the bars keep their previous colours.
     */
    static final class PlaceholderTarget extends BitmapImageViewTarget {
        final GroupCoverTask groupTask;

        PlaceholderTarget(GroupCoverTask groupTask, ImageView view) {
            super(view);
            this.groupTask = groupTask;
        }

        @Override
        public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            groupTask.activity.UserCover.setImageBitmap(resource);
            Palette.from(resource).maximumColorCount(groupTask.activity.maxPaletteColors).generate(new DownloadedPaletteListener(this));
        }

        @Override
        public final void onLoadFailed(Exception e, Drawable drawable) {
            super.onLoadFailed(e, drawable);
            // The drawable here is the error image set in onPostExecute, the same TextDrawable
            // used as the placeholder.
            groupTask.activity.UserCover.setImageDrawable(drawable);
        }

        @Override
        public final void onLoadStarted(Drawable drawable) {
            super.onLoadStarted(drawable);
            groupTask.activity.UserCover.setImageDrawable(drawable);
        }

        /**
         * Uses the same swatch choice and darkening as the other listeners, applied to the
         * downloaded bitmap.
         */
        static final class DownloadedPaletteListener implements Palette.PaletteAsyncListener {
            private final PlaceholderTarget target;

            @Override
            public final void onGenerated(Palette palette) {
                ProfileActivity activity = target.groupTask.activity;
                Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                // With no dark vibrant swatch, the first non-null swatch is used; with no swatches
                // at all, the bars are left as they were.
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
                                // Value 0.2 darkens the swatch while keeping its hue; for example,
                                // a swatch at HSV (120, 0.5, 0.9) becomes (120, 0.5, 0.2).
                                hsv[2] = 0.2F;
                                activity.statusBarColor = Color.HSVToColor(hsv);
                                activity.getWindow().setStatusBarColor(activity.statusBarColor);
                            }
                            return;
                        }
                    }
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

            DownloadedPaletteListener(PlaceholderTarget target) {
                this.target = target;
            }
        }
    }
}
