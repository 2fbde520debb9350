/*
 * Binds the view fields of a MessagesActivity to views found in a layout tree, and later clears
 * them. The constructor looks up each layout id under source and stores the result in the
 * activity's matching field. unbind then sets those same fields back to null and forgets the
 * activity. Call the constructor once, then unbind at most once.
 */
package com.elmerio.money.activities.messages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class MessagesActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null means the bindings have already been cleared.
   */
  private MessagesActivity target;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target, View source) {
    this.target = target;

    // Butter Knife throws IllegalStateException if no view with this id exists under source. The
    // quoted field name goes into that message, so a missing view fails at bind time, not later.
    target.mView = Utils.findRequiredView(source, R.id.mView, "field 'mView'");
    // The AsType variant also casts the found view to the given class, failing at bind time if the
    // layout has some other type under this id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.BackButton = Utils.findRequiredViewAsType(source, R.id.BackButton, "field 'BackButton'", ImageView.class);
    target.ToolbarImage = Utils.findRequiredViewAsType(source, R.id.ToolbarImage, "field 'ToolbarImage'", ImageView.class);
    target.ToolbarTitle = Utils.findRequiredViewAsType(source, R.id.ToolbarTitle, "field 'ToolbarTitle'", TextView.class);
    // Like mView, searchView is stored as a plain View with no cast, so the activity can only use
    // the general View methods on it.
    target.searchView = Utils.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.closeSearch = Utils.findRequiredViewAsType(source, R.id.closeSearch, "field 'closeSearch'", ImageView.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.searchInput, "field 'searchInput'", EditText.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clearSearch, "field 'clearSearch'", ImageView.class);
    target.AddContactBtn = Utils.findRequiredViewAsType(source, R.id.AddContactBtn, "field 'AddContactBtn'", TextView.class);
    target.BlockContactBtn = Utils.findRequiredViewAsType(source, R.id.BlockContactBtn, "field 'BlockContactBtn'", TextView.class);
    target.UnBlockContactBtn = Utils.findRequiredViewAsType(source, R.id.UnBlockContactBtn, "field 'UnBlockContactBtn'", TextView.class);
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'messagesList'", RecyclerView.class);
    target.fabScrollDown = Utils.findRequiredViewAsType(source, R.id.fabScrollDown, "field 'fabScrollDown'", FloatingActionButton.class);
    target.mFrameLayoutReveal = Utils.findRequiredViewAsType(source, R.id.mFrameLayoutReveal, "field 'mFrameLayoutReveal'", FrameLayout.class);
    target.EmoticonBtn = Utils.findRequiredViewAsType(source, R.id.EmoticonBtn, "field 'EmoticonBtn'", ImageView.class);
    // The message box is the emoji-capable EmojiconEditText, so the layout must declare that class
    // here, not a plain EditText.
    target.messageWrapper = Utils.findRequiredViewAsType(source, R.id.messageWrapper, "field 'messageWrapper'", EmojiconEditText.class);
    target.attachBtn = Utils.findRequiredViewAsType(source, R.id.attachBtn, "field 'attachBtn'", ImageView.class);
    target.SendButton = Utils.findRequiredViewAsType(source, R.id.SendButton, "field 'SendButton'", ImageView.class);
    target.SendRecordButton = Utils.findRequiredViewAsType(source, R.id.SendRecordButton, "field 'SendRecordButton'", ImageView.class);
    target.recordTimeText = Utils.findRequiredViewAsType(source, R.id.recordTimeText, "field 'recordTimeText'", TextView.class);
    // The five attachment buttons are kept as plain Views; only their presence in the layout is
    // checked.
    target.galleryBtn = Utils.findRequiredView(source, R.id.galleryBtn, "field 'galleryBtn'");
    target.cameraBtn = Utils.findRequiredView(source, R.id.cameraBtn, "field 'cameraBtn'");
    target.videoBtn = Utils.findRequiredView(source, R.id.videoBtn, "field 'videoBtn'");
    target.audioBtn = Utils.findRequiredView(source, R.id.audioBtn, "field 'audioBtn'");
    target.documentBtn = Utils.findRequiredView(source, R.id.documentBtn, "field 'documentBtn'");
  }

  /**
   * Subclasses that override this must call super, or these fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the fields can still be cleared after this.target is set to null.
    MessagesActivity target = this.target;
    // A second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even a later failure leaves this binding marked as released.
    this.target = null;

    // Each field set in the constructor is set back to null here. A field bound there but not
    // cleared would keep its view referenced from the activity.
    target.mView = null;
    target.toolbar = null;
    target.BackButton = null;
    target.ToolbarImage = null;
    target.ToolbarTitle = null;
    target.searchView = null;
    target.closeSearch = null;
    target.searchInput = null;
    target.clearSearch = null;
    target.AddContactBtn = null;
    target.BlockContactBtn = null;
    target.UnBlockContactBtn = null;
    target.messagesList = null;
    target.fabScrollDown = null;
    target.mFrameLayoutReveal = null;
    target.EmoticonBtn = null;
    target.messageWrapper = null;
    target.attachBtn = null;
    target.SendButton = null;
    target.SendRecordButton = null;
    target.recordTimeText = null;
    target.galleryBtn = null;
    target.cameraBtn = null;
    target.videoBtn = null;
    target.audioBtn = null;
    target.documentBtn = null;
  }
}
