package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elmerio.money.helpers.Files.cache.ImageLoader;

/**
 * Receives the downloaded cover. The bitmap from the second lookup may be null; the failure paths
 * then show the placeholder drawable and leave the bar colours unchanged.
 */
class ProfileActivity$2$1$1 extends BitmapImageViewTarget {
    final ProfileActivity$2$1 fallbackTask;
    final Bitmap bitmap;
    final Drawable placeholder;

    ProfileActivity$2$1$1(ProfileActivity$2$1 fallbackTask, ImageView view, Bitmap bitmap, Drawable drawable) {
        super(view);
        this.fallbackTask = fallbackTask;
        this.bitmap = bitmap;
        placeholder = drawable;
    }

    @Override
    public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        fallbackTask.profileTask.activity.UserCover.setImageBitmap(resource);
        Palette.from(resource).maximumColorCount(fallbackTask.profileTask.activity.maxPaletteColors).generate(new ProfileActivity$2$1$1$$Lambda$0(this));
        // Only a downloaded image is written back. It uses the same "ur"/"fp" arguments as the
        // first lookup, so a later open can find it there.
        ImageLoader.downloadAndCacheImage(fallbackTask.profileTask.activity.imageCache, "https://cdn.example/image/profile/" + fallbackTask.profileTask.imageId, fallbackTask.profileTask.imageId, fallbackTask.profileTask.activity, fallbackTask.profileTask.mode, "ur", "fp");
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable drawable) {
        super.onLoadFailed(e, drawable);
        // A locally found bitmap stands in for the failed download and still sets the bar colours.
        if (bitmap != null) {
            fallbackTask.profileTask.activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(fallbackTask.profileTask.activity.maxPaletteColors).generate(new ProfileActivity$2$1$1$$Lambda$1(this, e));
            return;
        }
        fallbackTask.profileTask.activity.UserCover.setImageDrawable(placeholder);
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        // Same fallback as a failed load: the local bitmap if there is one, else the placeholder.
        if (bitmap != null) {
            fallbackTask.profileTask.activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(fallbackTask.profileTask.activity.maxPaletteColors).generate(new ProfileActivity$2$1$1$$Lambda$2(this));
            return;
        }
        fallbackTask.profileTask.activity.UserCover.setImageDrawable(placeholder);
    }
}
