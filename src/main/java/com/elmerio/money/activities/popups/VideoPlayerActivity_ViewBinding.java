/*
 * Looks up eight required views in the source layout, stores them on a VideoPlayerActivity's
 * fields, and attaches debounced click listeners that call ShareContent and oBack. The clicked
 * views are kept here only so unbind can remove their listeners. unbind must run once, after which
 * the target's fields are null and a second call throws.
 */
package com.elmerio.money.activities.popups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elmerio.money.R;
import com.elmerio.money.ui.CustomTextureView;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
    private VideoPlayerActivity target;
    private View shareBtnView;
    private View backView;

    @UiThread
    public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws at once, naming the field, if the id is absent or the view is of
        // another class. A layout mismatch therefore shows up at bind time rather than as a later
        // null.
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", FrameLayout.class);
        target.feedThumbnail = Utils.findRequiredViewAsType(source, R.id.feedThumbnail, "field 'feedThumbnail'", ImageView.class);
        target.feedVideo = Utils.findRequiredViewAsType(source, R.id.feedVideo, "field 'feedVideo'", CustomTextureView.class);
        target.videoTime = Utils.findRequiredViewAsType(source, R.id.videoTime, "field 'videoTime'", TextView.class);
        target.videoTimeTotal = Utils.findRequiredViewAsType(source, R.id.videoTimeTotal, "field 'videoTimeTotal'", TextView.class);
        target.videoLoading = Utils.findRequiredViewAsType(source, R.id.videoLoading, "field 'videoLoading'", TextView.class);
        target.feedVideoPlayBtn = Utils.findRequiredViewAsType(source, R.id.feedVideoPlayBtn, "field 'feedVideoPlayBtn'", AppCompatImageButton.class);
        target.img_vol = Utils.findRequiredViewAsType(source, R.id.img_vol, "field 'img_vol'", AppCompatImageView.class);
        // The share and back buttons are not stored on the target; only this binding keeps them.
        view = Utils.findRequiredView(source, R.id.shareBtn, "method 'ShareContent'");
        shareBtnView = view;
        // Debouncing ignores a repeat click that arrives before the previous one has been
        // dispatched, so a quick double tap runs ShareContent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ShareContent();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'oBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.oBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayerActivity target = this.target;
        // this.target is nulled before the fields, so a repeated unbind hits this check instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoLayout = null;
        target.feedThumbnail = null;
        target.feedVideo = null;
        target.videoTime = null;
        target.videoTimeTotal = null;
        target.videoLoading = null;
        target.feedVideoPlayBtn = null;
        target.img_vol = null;

        shareBtnView.setOnClickListener(null);
        shareBtnView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
