package com.elmerio.money.adapters.recyclerView.messages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class MessagesAdapter$MessagesViewHolder_ViewBinding implements Unbinder {
  private MessagesAdapter$MessagesViewHolder target;

  @UiThread
  public MessagesAdapter$MessagesViewHolder_ViewBinding(MessagesAdapter$MessagesViewHolder target, View source) {
    this.target = target;

    target.bubble = Utils.findRequiredViewAsType(source, R.id.bubble, "field 'bubble'", LinearLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EmojiconTextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesAdapter$MessagesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bubble = null;
    target.username = null;
    target.message = null;
    target.date = null;
  }
}
