/*
 * The constructor finds the row's picture, name, last message and date in source by id and stores
 * them in the holder's four fields. It throws if any view is missing or has another type. unbind
 * clears the same four fields and the held target.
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
 * Binds the picture, name, last message and date of a conversation row.
 */
public class ConversationsAdapter$ConversationViewHolder_ViewBinding implements Unbinder {
  private ConversationsAdapter.ConversationViewHolder target;

  @UiThread
  public ConversationsAdapter$ConversationViewHolder_ViewBinding(ConversationsAdapter.ConversationViewHolder target, View source) {
    this.target = target;

    target.userImage = Utils.findRequiredViewAsType(source, R.id.userimage, "field 'userImage'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.lastMessage = Utils.findRequiredViewAsType(source, R.id.last_message, "field 'lastMessage'", EmojiconTextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationsAdapter.ConversationViewHolder target = this.target;
    // A second unbind finds target already null and throws IllegalStateException, so the bindings
    // can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target is copied to a local and the field is nulled first, so the four fields are
    // cleared through the local.
    target.userImage = null;
    target.username = null;
    target.lastMessage = null;
    target.date = null;
  }
}
