/*
 * Binds ContactsFragment's contact list, fast scroller, empty-state layout and progress view by id
 * from the source view. It uses the same pattern as the other bindings: every lookup is required
 * and typed, and unbind nulls each of the four fields. unbind may run only once, because target is
 * cleared on the first call.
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
import com.elmerio.money.ui.CustomProgressView;
import com.elmerio.money.ui.RecyclerViewFastScroller;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    target.ContactsList = Utils.findRequiredViewAsType(source, R.id.ContactsList, "field 'ContactsList'", RecyclerView.class);
    // fastScroller and progressBarLoad use the app's own view classes, so the views in the layout
    // must be those exact types or subclasses.
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
    // The id emptyConversation also appears in CallsFragment_ViewBinding, which is harmless
    // because each lookup searches only its own source view.
    target.emptyContacts = Utils.findRequiredViewAsType(source, R.id.emptyConversation, "field 'emptyContacts'", LinearLayout.class);
    target.progressBarLoad = Utils.findRequiredViewAsType(source, R.id.progressBarLoad, "field 'progressBarLoad'", CustomProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    // Throws on a repeated unbind, so callers must call it once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ContactsList = null;
    target.fastScroller = null;
    target.emptyContacts = null;
    target.progressBarLoad = null;
  }
}
