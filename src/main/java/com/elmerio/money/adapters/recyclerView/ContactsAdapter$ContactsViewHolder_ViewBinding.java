/*
 * The constructor finds the row's three views in source by id and stores them in the holder's
 * fields. It fails at once if any view is missing or has another type. unbind nulls the same
 * fields and the held holder.
 */
package com.elmerio.money.adapters.recyclerView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

/**
 * Binds the picture, name and status of a contact row.
 */
public class ContactsAdapter$ContactsViewHolder_ViewBinding implements Unbinder {
  private ContactsAdapter.ContactsViewHolder target;

  @UiThread
  public ContactsAdapter$ContactsViewHolder_ViewBinding(ContactsAdapter.ContactsViewHolder target, View source) {
    this.target = target;

    target.userImage = Utils.findRequiredViewAsType(source, R.id.userimage, "field 'userImage'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", EmojiconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsAdapter.ContactsViewHolder target = this.target;
    // Clearing is allowed once: after the first unbind, target is null and any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.username = null;
    target.status = null;
  }
}
