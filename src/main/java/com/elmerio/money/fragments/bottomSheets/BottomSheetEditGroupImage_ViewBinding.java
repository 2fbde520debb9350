/*
 * Binds the fragment's two FrameLayout fields. The constructor looks each one up by id in the
 * source view and fails if a view is missing or has the wrong type. unbind clears both fields and
 * drops the target.
 */
package com.elmerio.money.fragments.bottomSheets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class BottomSheetEditGroupImage_ViewBinding implements Unbinder {
  private BottomSheetEditGroupImage target;

  @UiThread
  public BottomSheetEditGroupImage_ViewBinding(BottomSheetEditGroupImage target, View source) {
    this.target = target;

    target.cameraBtn = Utils.findRequiredViewAsType(source, R.id.cameraBtn, "field 'cameraBtn'", FrameLayout.class);
    target.galleryBtn = Utils.findRequiredViewAsType(source, R.id.galleryBtn, "field 'galleryBtn'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetEditGroupImage target = this.target;
    // Target is nulled on the first call, so a second unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraBtn = null;
    target.galleryBtn = null;
  }
}
