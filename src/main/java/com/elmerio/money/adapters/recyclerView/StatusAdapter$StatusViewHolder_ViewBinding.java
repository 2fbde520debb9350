/*
 * Connects a status row holder's emoji-capable text field to its view when the holder is built,
 * and clears it on unbind. Binding fails with a message naming the field if the view is missing or
 * of another type.
 */
package com.elmerio.money.adapters.recyclerView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class StatusAdapter$StatusViewHolder_ViewBinding implements Unbinder {
  private StatusAdapter.StatusViewHolder target;

  @UiThread
  public StatusAdapter$StatusViewHolder_ViewBinding(StatusAdapter.StatusViewHolder target, View source) {
    this.target = target;

    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", EmojiconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusAdapter.StatusViewHolder target = this.target;
    // Unbinding a second time throws, as the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status = null;
  }
}
