/*
 * Binds views from a layout to fields of a MessagesPopupActivity. The constructor looks up each
 * view by id in the given source view and assigns it to the activity, and unbind sets those same
 * fields back to null. The binding holds its target until unbind, and a second unbind call throws.
 * A required lookup throws when the id is missing instead of leaving a null field.
 */
package com.elmerio.money.activities.messages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class MessagesPopupActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which treats null as already unbound.
   */
  private MessagesPopupActivity target;

  @UiThread
  public MessagesPopupActivity_ViewBinding(MessagesPopupActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the view is missing or has the
    // wrong type.
    target.ToolbarImage = Utils.findRequiredViewAsType(source, R.id.ToolbarImage, "field 'ToolbarImage'", ImageView.class);
    target.ToolbarTitle = Utils.findRequiredViewAsType(source, R.id.ToolbarTitle, "field 'ToolbarTitle'", TextView.class);
    target.membersText = Utils.findRequiredViewAsType(source, R.id.membersText, "field 'membersText'", TextView.class);
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'messagesList'", RecyclerView.class);
    target.messageWrapper = Utils.findRequiredViewAsType(source, R.id.messageWrapper, "field 'messageWrapper'", EmojiconEditText.class);
    // Looked up without a type cast, unlike most of the views here.
    target.recordPanel = Utils.findRequiredView(source, R.id.recordPanel, "field 'recordPanel'");
    target.recordTimeText = Utils.findRequiredViewAsType(source, R.id.recordTimeText, "field 'recordTimeText'", TextView.class);
    target.cancelRecord = Utils.findRequiredView(source, R.id.cancelRecord, "field 'cancelRecord'");
    target.SendButton = Utils.findRequiredViewAsType(source, R.id.SendButton, "field 'SendButton'", ImageView.class);
    target.SendRecordButton = Utils.findRequiredViewAsType(source, R.id.SendRecordButton, "field 'SendRecordButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local so the fields can still be cleared after the member is set to null.
    MessagesPopupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same ten fields the constructor binds, so a field added there must also be
    // cleared here.
    target.ToolbarImage = null;
    target.ToolbarTitle = null;
    target.membersText = null;
    target.messagesList = null;
    target.messageWrapper = null;
    target.recordPanel = null;
    target.recordTimeText = null;
    target.cancelRecord = null;
    target.SendButton = null;
    target.SendRecordButton = null;
  }
}
