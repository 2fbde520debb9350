package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Created only when the local lookup returned a bitmap, so bitmap is never null here.
 */
class ProfileActivity$3$1 extends BitmapImageViewTarget {
    final ProfileActivity$3 groupTask;
    final Bitmap bitmap;

    ProfileActivity$3$1(ProfileActivity$3 groupTask, ImageView view, Bitmap bitmap) {
        super(view);
        this.groupTask = groupTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        groupTask.activity.UserCover.setImageBitmap(resource);
        // Unlike the user cover path, the downloaded group image is not written back to the cache.
        Palette.from(resource).maximumColorCount(groupTask.activity.maxPaletteColors).generate(new ProfileActivity$3$1$$Lambda$0(this));
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable drawable) {
        super.onLoadFailed(e, drawable);
        // A failed download falls back to the local bitmap and still sets the bar colours from it.
        groupTask.activity.UserCover.setImageBitmap(bitmap);
        Palette.from(bitmap).maximumColorCount(groupTask.activity.maxPaletteColors).generate(new ProfileActivity$3$1$$Lambda$1(this, e));
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        groupTask.activity.UserCover.setImageBitmap(bitmap);
        Palette.from(bitmap).maximumColorCount(groupTask.activity.maxPaletteColors).generate(new ProfileActivity$3$1$$Lambda$2(this));
    }
}
