package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Used when no local group bitmap was found. Only a successful download changes the bar colours.
 */
class ProfileActivity$3$2 extends BitmapImageViewTarget {
    final ProfileActivity$3 groupTask;

    ProfileActivity$3$2(ProfileActivity$3 groupTask, ImageView view) {
        super(view);
        this.groupTask = groupTask;
    }

    @Override
    public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        groupTask.activity.UserCover.setImageBitmap(resource);
        Palette.from(resource).maximumColorCount(groupTask.activity.maxPaletteColors).generate(new ProfileActivity$3$2$$Lambda$0(this));
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable drawable) {
        super.onLoadFailed(e, drawable);
        // Shows the drawable passed to this callback. No palette is generated, so the bars keep
        // their previous colours.
        groupTask.activity.UserCover.setImageDrawable(drawable);
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        groupTask.activity.UserCover.setImageDrawable(drawable);
    }
}
