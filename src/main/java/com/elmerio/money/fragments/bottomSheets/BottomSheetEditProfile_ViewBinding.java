/*
 * Binds BottomSheetEditProfile's two buttons in ButterKnife's style. The constructor finds each
 * FrameLayout by id in the source view and stores it in the fragment's field. unbind nulls those
 * fields and the target.
 */
package com.elmerio.money.fragments.bottomSheets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class BottomSheetEditProfile_ViewBinding implements Unbinder {
  private BottomSheetEditProfile target;

  @UiThread
  public BottomSheetEditProfile_ViewBinding(BottomSheetEditProfile target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a FrameLayout, so a
    // layout change shows up at bind time.
    target.cameraBtn = Utils.findRequiredViewAsType(source, R.id.cameraBtn, "field 'cameraBtn'", FrameLayout.class);
    target.galleryBtn = Utils.findRequiredViewAsType(source, R.id.galleryBtn, "field 'galleryBtn'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetEditProfile target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraBtn = null;
    target.galleryBtn = null;
  }
}
