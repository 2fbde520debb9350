/*
 * The constructor finds each required view by id and sets the matching field.
 * findRequiredViewAsType throws if a view is missing or has another type. unbind nulls the fields.
 */
package com.elmerio.money.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

/**
 * Binds the conversations list and the empty placeholder of ConversationsFragment.
 */
public class ConversationsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind.
   */
  private ConversationsFragment target;

  /**
   * Must run on the main thread, when the fragment's view is inflated.
   */
  @UiThread
  public ConversationsFragment_ViewBinding(ConversationsFragment target, View source) {
    this.target = target;

    target.ConversationsList = Utils.findRequiredViewAsType(source, R.id.ConversationsList, "field 'ConversationsList'", RecyclerView.class);
    target.emptyConversations = Utils.findRequiredViewAsType(source, R.id.emptyConversation, "field 'emptyConversations'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationsFragment target = this.target;
    // The target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ConversationsList = null;
    target.emptyConversations = null;
  }
}
