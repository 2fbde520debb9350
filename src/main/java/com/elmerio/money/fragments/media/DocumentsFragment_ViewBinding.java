/*
 * Does the view lookups behind DocumentsFragment's two @BindView fields: the constructor fills
 * them from the inflated view, and unbind sets them back to null. ButterKnife.bind builds it and
 * hands it back as the fragment's Unbinder.
 */
package com.elmerio.money.fragments.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

/**
 * Binds the list and the empty-state text of DocumentsFragment.
 */
public class DocumentsFragment_ViewBinding implements Unbinder {
  private DocumentsFragment target;

  @UiThread
  public DocumentsFragment_ViewBinding(DocumentsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // message names the field.
    target.mediaList = Utils.findRequiredViewAsType(source, R.id.mediaList, "field 'mediaList'", RecyclerView.class);
    target.emptyMedia = Utils.findRequiredViewAsType(source, R.id.emptyMedia, "field 'emptyMedia'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentsFragment target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaList = null;
    target.emptyMedia = null;
  }
}
