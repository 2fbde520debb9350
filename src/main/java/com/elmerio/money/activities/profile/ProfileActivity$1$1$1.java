package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.users.Pusher;

import org.greenrobot.eventbus.EventBus;

/**
 * Glide target for the server load of the cover. It holds the second-lookup bitmap, which may be
 * null, and a drawable as fallbacks.
 */
class ProfileActivity$1$1$1
        extends BitmapImageViewTarget {

    final ProfileActivity$1$1 parent;
    final Bitmap     bitmap;
    final Drawable   placeholder;

    ProfileActivity$1$1$1(ProfileActivity$1$1 parent, ImageView view, Bitmap bm, Drawable draw) {
        super(view);
        this.parent = parent;
        this.bitmap = bm;
        this.placeholder = draw;
    }


    @Override
    public final void onLoadStarted(Drawable placeHolderDrawable) {
        super.onLoadStarted(placeHolderDrawable);
        if (bitmap != null) {
            this.parent.parent.activity.UserCover.setImageBitmap(bitmap);
            // Palette generation is asynchronous, so the colours change after the image is already
            // visible.
            Palette.from(bitmap).maximumColorCount(parent.parent.activity.maxPaletteColors).generate( new Palette.PaletteAsyncListener() {
                @Override
                public final void onGenerated(Palette palette) {
                    Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
                    // The dark vibrant swatch is preferred. Exceptions while applying it are
                    // caught, so the image stays displayed.
                    if (vibrantSwatch != null) {
                        try {
                            parent.parent.activity.toolbarColor = vibrantSwatch.getRgb();
                            parent.parent.activity.toolbar.setBackgroundColor(parent.parent.activity.toolbarColor);
                            if (AppHelper.supportsStatusBarColor()) {
                                float[] hsv = new float[3];
                                Color.colorToHSV(vibrantSwatch.getRgb(), hsv);
                                // Brightness is forced to 0.2 whatever the swatch. For example,
                                // HSV (30, 0.7, 0.95) becomes (30, 0.7, 0.2).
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
                    // Fallback: the first non-null swatch wins. With no swatches, toolbarColor and
                    // statusBarColor keep their previous values.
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
        if (bitmap != null) {
            parent.parent.activity.UserCover.setImageBitmap(bitmap);
            // Same colouring rules as the other callbacks: dark vibrant first, then the first
            // swatch, brightness 0.2.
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
        // Builds a "groupImageUpdated" Pusher for this profile id before any view changes.
        EventBus.getDefault().post(new Pusher("groupImageUpdated", parent.parent.activity.profileId));
        parent.parent.activity.UserCover.setImageBitmap(resource);
        // Colours come from the downloaded resource, not from the cached bitmap captured earlier.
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
        // ProfileActivity$1, so that lookup can hit next time.
        ImageLoader.downloadAndCacheImage(parent.parent.activity.imageCache, "https://images.example/image/profile/" + parent.parent.imageId, parent.parent.imageId, parent.parent.activity, parent.parent.imageType, "gp", "fp");
    }

}
