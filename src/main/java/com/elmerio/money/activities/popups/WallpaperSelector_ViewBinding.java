/*
 * Binds a WallpaperSelector's two label text views and makes the default and gallery buttons call
 * setDefaultBtn and setGalleryBtn. unbind reverses both steps and may be called only once.
 */
package com.elmerio.money.activities.popups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class WallpaperSelector_ViewBinding implements Unbinder {
    private WallpaperSelector target;
    private View defaultBtnView;
    private View galleryBtnView;

    @UiThread
    public WallpaperSelector_ViewBinding(final WallpaperSelector target, View source) {
        this.target = target;

        View view;
        // The field defaultBtnTxt is filled from the id defaultBtnText, so the field and id names
        // differ here.
        target.defaultBtnTxt = Utils.findRequiredViewAsType(source, R.id.defaultBtnText, "field 'defaultBtnTxt'", TextView.class);
        target.galleryBtnText = Utils.findRequiredViewAsType(source, R.id.galleryBtnText, "field 'galleryBtnText'", TextView.class);
        // view is reused for each button, and its value is copied into a field before being
        // overwritten. That copy is what lets unbind reach both buttons.
        view = Utils.findRequiredView(source, R.id.defaultBtn, "method 'setDefaultBtn'");
        defaultBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setDefaultBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.galleryBtn, "method 'setGalleryBtn'");
        galleryBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setGalleryBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WallpaperSelector target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.defaultBtnTxt = null;
        target.galleryBtnText = null;

        // Listeners are removed because each one holds the target. Leaving them would keep the
        // selector reachable through the buttons.
        defaultBtnView.setOnClickListener(null);
        defaultBtnView = null;
        galleryBtnView.setOnClickListener(null);
        galleryBtnView = null;
    }
}
