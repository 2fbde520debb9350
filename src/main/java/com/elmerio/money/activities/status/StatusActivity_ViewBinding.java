/*
 * The constructor finds the current status text and the status list in source by id and stores
 * them in the activity's fields. The lookup fails when a view is missing or has the wrong type.
 * unbind reverses this by nulling both fields and the held target.
 */
package com.elmerio.money.activities.status;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

/**
 * Binds the current status and the list of saved statuses of StatusActivity.
 */
public class StatusActivity_ViewBinding implements Unbinder {
  private StatusActivity target;

  @UiThread
  public StatusActivity_ViewBinding(StatusActivity target, View source) {
    this.target = target;

    target.currentStatus = Utils.findRequiredViewAsType(source, R.id.currentStatus, "field 'currentStatus'", EmojiconTextView.class);
    target.statusList = Utils.findRequiredViewAsType(source, R.id.statusList, "field 'statusList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentStatus = null;
    target.statusList = null;
  }
}
