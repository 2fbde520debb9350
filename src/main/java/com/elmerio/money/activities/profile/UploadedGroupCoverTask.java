/*
 * Shows a group's cover image in the profile activity's UserCover view and colours the toolbar and
 * status bar from it, trying two cache reads before the network. UploadedGroupCoverTask reads
 * activity.imageCache under "gp" and "fp" on a worker thread, and a hit is shown with no network
 * load. On a miss, SecondLookupTask reads "gp" and "rpr" and uses that bitmap, or a drawable built
 * from defaultImage, as placeholder and error image for a Glide load of the remote cover.
 * CoverTarget puts the fallback or the download on screen, and on success it posts a
 * "groupImageUpdated" Pusher event and caches the image again. Each palette callback may rewrite
 * the activity's shared toolbarColor and statusBarColor fields.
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
import com.elmerio.money.models.users.Pusher;

import org.greenrobot.eventbus.EventBus;

class UploadedGroupCoverTask
        extends AsyncTask<String, Void, Bitmap> {

    /**
     * Shared by every stage. Its imageCache is read on worker threads, while UserCover, toolbar,
     * maxPaletteColors, toolbarColor and statusBarColor are used on the UI thread, so all of them
     * must be set before execute is called. The nested classes reach it through their parent
     * links.
     */
    final ProfileActivity activity;
    final String            imageId;
    /**
     * Passed unchanged to all three ImageLoader calls, so both lookups and the re-cache after a
     * download use the same value.
     */
    final int               imageType;
    /**
     * Used only when both cache lookups return null, to build the drawable that stands in for the
     * cover.
     */
    final String            defaultImage;

    UploadedGroupCoverTask(ProfileActivity activity, String imageId, int imageType, String defaultImage)
    {
        this.activity = activity;
        this.imageId = imageId;
        this.imageType = imageType;
        this.defaultImage = defaultImage;
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        return ImageLoader.loadCachedBitmap(activity.imageCache, imageId, activity, imageType, "gp", "fp");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A hit is shown at once and tints the bars. A null result starts SecondLookupTask
        // instead.
        if (bitmap != null) {
            activity.UserCover.setImageBitmap(bitmap);
            // Palette work runs asynchronously and its listener runs later on the UI thread, so
            // the cover appears before the bars change colour. maxPaletteColors caps how many
            // colours the palette is built from.
            Palette.from(bitmap).maximumColorCount(activity.maxPaletteColors).generate(palette -> {
                // The dark vibrant swatch wins when present. Returning after it means the loop
                // below runs only when it is absent.
                Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
                if (vibrantSwatch != null) {
                    try {
                        activity.toolbarColor = vibrantSwatch.getRgb();
                        activity.toolbar.setBackgroundColor(activity.toolbarColor);
                        if (AppHelper.supportsStatusBarColor()) {
                            // Status bar gets a darkened variant of the toolbar colour
                            float[] hsv = new float[3];
                            Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                            // Keeps hue and saturation and sets brightness to 0.2, so the status
                            // bar gets a darker shade of the toolbar colour. For example,
                            // 0xFFFF0000 (H 0, S 1, V 1) becomes 0xFF330000, since 0.2 × 255 = 51
                            // = 0x33.
                            hsv[2] = 0.2f;
                            activity.statusBarColor = Color.HSVToColor(hsv);
                            activity.getWindow().setStatusBarColor(activity.statusBarColor);
                        }
                    } catch (Exception e) {
                        new StringBuilder(" ").append(e.getMessage());
                        // A failure while applying these colours is logged, and the cover already
                        // set stays shown.
                        AppHelper.logError();
                    }
                    return;
                }
                // No dark vibrant swatch: fall back to the first available one
                for (Palette.Swatch swatch : palette.getSwatches()) {
                    if (swatch != null) {
                        activity.toolbarColor = swatch.getRgb();
                        activity.toolbar.setBackgroundColor(activity.toolbarColor);
                        // Where the status bar cannot be coloured, only the toolbar changes and
                        // statusBarColor keeps its earlier value.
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
        (new SecondLookupTask(this)).execute(new Void[0]);
    }

    /**
     * Second cache stage. It is a static nested class that reaches the activity, id and type only
     * through the parent task it is given.
     */
    static final class SecondLookupTask
            extends AsyncTask<Void, Void, Bitmap> {

        final UploadedGroupCoverTask parent;

        SecondLookupTask( UploadedGroupCoverTask parent) {
            super();
            this.parent = parent;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Uses the same cache, id and type as the first lookup, with "rpr" in place of "fp".
            // Its result only seeds the placeholder and fallback for the network load below.
            return ImageLoader.loadCachedBitmap(this.parent.activity.imageCache, this.parent.imageId, this.parent.activity, this.parent.imageType, "gp", "rpr");
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Drawable drawable;
            // One drawable serves as both the Glide placeholder and the error image, so the view
            // shows it while loading and after a failure. It is the cached bitmap when one was
            // found, otherwise a drawable built from defaultImage.
            if (bitmap != null) {
                drawable = new BitmapDrawable(this.parent.activity.getResources(), bitmap);
            } else {
                drawable = ProfileActivity.createTextDrawable(parent.activity, parent.defaultImage);
            }
            // The bitmap, possibly null, is also handed to the target, because its callbacks
            // re-show it and build the palette from it.
            CoverTarget target = new CoverTarget(this, this.parent.activity.UserCover, bitmap, drawable);
            // Requests the remote cover for imageId as a bitmap, centre-cropped and resized to 500
            // by 500 pixels, and delivers it to CoverTarget rather than straight into the view.
            Glide.with(this.parent.activity).load("https://images.example/image/profile/" + this.parent.imageId).asBitmap().centerCrop().placeholder(drawable).error(drawable).override(500, 500).into(target);
        }

        /**
         * A Glide target whose callbacks set UserCover themselves and recolour the bars from
         * whichever bitmap is available at that point. That is the cached fallback during loading
         * or after a failure, and the download on success.
         */
        static final class CoverTarget
                extends BitmapImageViewTarget {

            final SecondLookupTask parent;
            final Bitmap     bitmap;
            final Drawable   placeholder;

            CoverTarget(SecondLookupTask parent, ImageView view, Bitmap bitmap, Drawable placeholder) {
                super(view);
                this.parent = parent;
                this.bitmap = bitmap;
                this.placeholder = placeholder;
            }


            @Override
            public final void onLoadStarted(Drawable placeHolderDrawable) {
                super.onLoadStarted(placeHolderDrawable);
                // While loading, a cached bitmap is shown and tints the bars. With none, the text
                // placeholder is shown and the bars keep their current colours.
                if (bitmap != null) {
                    this.parent.parent.activity.UserCover.setImageBitmap(bitmap);
                    Palette.from(bitmap).maximumColorCount(parent.parent.activity.maxPaletteColors).generate( new Palette.PaletteAsyncListener() {
                        @Override
                        public final void onGenerated(Palette palette) {
                            Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
                            if (vibrantSwatch != null) {
                                try {
                                    parent.parent.activity.toolbarColor = vibrantSwatch.getRgb();
                                    parent.parent.activity.toolbar.setBackgroundColor(parent.parent.activity.toolbarColor);
                                    if (AppHelper.supportsStatusBarColor()) {
                                        float[] hsv = new float[3];
                                        Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                                        hsv[2] = 0.2f;
                                        parent.parent.activity.statusBarColor = Color.HSVToColor(hsv);
                                        parent.parent.activity.getWindow().setStatusBarColor(parent.parent.activity.statusBarColor);
                                    }
                                } catch (Exception e) {
                                    new StringBuilder(" ").append(e.getMessage());
                                    AppHelper.logError();
                                }
                                return;
                            }
                            for (Palette.Swatch swatch : palette.getSwatches()) {
                                if (swatch != null) {
                                    parent.parent.activity.toolbarColor = swatch.getRgb();
                                    parent.parent.activity.toolbar.setBackgroundColor(parent.parent.activity.toolbarColor);
                                    if (AppHelper.supportsStatusBarColor()) {
                                        float[] hsv = new float[3];
                                        Color.colorToHSV(swatch.getRgb(), hsv);
                                        hsv[2] = 0.2f;
                                        parent.parent.activity.statusBarColor = Color.HSVToColor(hsv);
                                        parent.parent.activity.getWindow().setStatusBarColor(parent.parent.activity.statusBarColor);
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
                    });
                } else {
                    this.parent.parent.activity.UserCover.setImageDrawable(placeholder);
                }
            }

            @Override
            public final void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // A failed download leaves the view as onLoadStarted did: the cached bitmap with
                // its palette colours, or the placeholder when there was none.
                if (bitmap != null) {
                    parent.parent.activity.UserCover.setImageBitmap(bitmap);
                    Palette.from(bitmap).maximumColorCount(parent.parent.activity.maxPaletteColors).generate( new Palette.PaletteAsyncListener() {
                        @Override
                        public final void onGenerated(Palette palette) {
                            Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
                            if (vibrantSwatch != null) {
                                try {
                                    parent.parent.activity.toolbarColor = vibrantSwatch.getRgb();
                                    parent.parent.activity.toolbar.setBackgroundColor(parent.parent.activity.toolbarColor);
                                    if (AppHelper.supportsStatusBarColor()) {
                                        float[] hsv = new float[3];
                                        Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                                        hsv[2] = 0.2f;
                                        parent.parent.activity.statusBarColor = Color.HSVToColor(hsv);
                                        parent.parent.activity.getWindow().setStatusBarColor(parent.parent.activity.statusBarColor);
                                    }
                                } catch (Exception ex) {
                                    new StringBuilder(" ").append(ex.getMessage());
                                    AppHelper.logError();
                                }
                                return;
                            }
                            for (Palette.Swatch swatch : palette.getSwatches()) {
                                if (swatch != null) {
                                    parent.parent.activity.toolbarColor = swatch.getRgb();
                                    parent.parent.activity.toolbar.setBackgroundColor(parent.parent.activity.toolbarColor);
                                    if (AppHelper.supportsStatusBarColor()) {
                                        float[] hsv = new float[3];
                                        Color.colorToHSV(swatch.getRgb(), hsv);
                                        hsv[2] = 0.2f;
                                        parent.parent.activity.statusBarColor = Color.HSVToColor(hsv);
                                        parent.parent.activity.getWindow().setStatusBarColor(parent.parent.activity.statusBarColor);
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
                    });
                } else {
                    parent.parent.activity.UserCover.setImageDrawable(placeholder);
                }
            }

            @Override
            public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(resource, animation);
                // Subscribers on the default EventBus are told that the group image changed for
                // this profileId, before the view and bars are updated.
                EventBus.getDefault().post(new Pusher("groupImageUpdated", parent.parent.activity.profileId));
                parent.parent.activity.UserCover.setImageBitmap(resource);
                // The bars are recoloured from the downloaded bitmap, replacing any colours set
                // from the cached one in onLoadStarted.
                Palette.from(resource).maximumColorCount(parent.parent.activity.maxPaletteColors).generate( new Palette.PaletteAsyncListener() {
                    @Override
                    public final void onGenerated(Palette palette) {
                        Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
                        if (vibrantSwatch != null) {
                            try {
                                parent.parent.activity.toolbarColor = vibrantSwatch.getRgb();
                                parent.parent.activity.toolbar.setBackgroundColor(parent.parent.activity.toolbarColor);
                                if (AppHelper.supportsStatusBarColor()) {
                                    float[] hsv = new float[3];
                                    Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                                    hsv[2] = 0.2f;
                                    parent.parent.activity.statusBarColor = Color.HSVToColor(hsv);
                                    parent.parent.activity.getWindow().setStatusBarColor(parent.parent.activity.statusBarColor);
                                }
                            } catch (Exception e) {
                                new StringBuilder(" ").append(e.getMessage());
                                AppHelper.logError();
                            }
                            return;
                        }
                        for (Palette.Swatch swatch : palette.getSwatches()) {
                            if (swatch != null) {
                                parent.parent.activity.toolbarColor = swatch.getRgb();
                                parent.parent.activity.toolbar.setBackgroundColor(parent.parent.activity.toolbarColor);
                                if (AppHelper.supportsStatusBarColor()) {
                                    float[] hsv = new float[3];
                                    Color.colorToHSV(swatch.getRgb(), hsv);
                                    hsv[2] = 0.2f;
                                    parent.parent.activity.statusBarColor = Color.HSVToColor(hsv);
                                    parent.parent.activity.getWindow().setStatusBarColor(parent.parent.activity.statusBarColor);
                                    return;
                                }
                                return;
                            }
                        }
                    }
                });
                // Stores the download with the same id, type, "gp" and "fp" as the first lookup in
                // UploadedGroupCoverTask, so that lookup can hit next time.
                ImageLoader.downloadAndCacheImage(parent.parent.activity.imageCache, "https://images.example/image/profile/" + parent.parent.imageId, parent.parent.imageId, parent.parent.activity, parent.parent.imageType, "gp", "fp");
            }

        }
    }
}
