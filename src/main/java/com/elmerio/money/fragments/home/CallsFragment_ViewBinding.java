/*
 * Binds CallsFragment's call list, empty-state layout and swipe-refresh layout, looking each up by
 * id in the given source view. unbind clears the three fields and forgets the target, so the
 * fragment drops its view references. A second call to unbind throws IllegalStateException.
 */
package com.elmerio.money.fragments.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class CallsFragment_ViewBinding implements Unbinder {
  private CallsFragment target;

  @UiThread
  public CallsFragment_ViewBinding(CallsFragment target, View source) {
    this.target = target;

    target.CallsList = Utils.findRequiredViewAsType(source, R.id.CallsList, "field 'CallsList'", RecyclerView.class);
    // The layout id is emptyConversation, while the field is emptyConversations; the quoted field
    // name is what the error message reports if the lookup fails.
    target.emptyConversations = Utils.findRequiredViewAsType(source, R.id.emptyConversation, "field 'emptyConversations'", LinearLayout.class);
    // The view with id swiperefresh must be a SwipeRefreshLayout, or findRequiredViewAsType
    // throws.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.CallsList = null;
    target.emptyConversations = null;
    target.mSwipeRefreshLayout = null;
  }
}
