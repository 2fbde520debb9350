/*
 * Connects an EditGroupActivity to its status-editing views. The constructor finds each view by id
 * under source, casts it to the field's widget type and assigns it on the activity. unbind clears
 * the same six fields and forgets the activity, so it works only once per binding.
 */
package com.elmerio.money.activities.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EditGroupActivity_ViewBinding implements Unbinder {
  private EditGroupActivity target;

  @UiThread
  public EditGroupActivity_ViewBinding(EditGroupActivity target, View source) {
    this.target = target;

    // Lookups run in this order. If an id is missing or has the wrong type, the exception stops
    // the remaining lookups and leaves the later fields unassigned.
    target.cancelStatusBtn = Utils.findRequiredViewAsType(source, R.id.cancel_status_btn, "field 'cancelStatusBtn'", TextView.class);
    target.OkStatusBtn = Utils.findRequiredViewAsType(source, R.id.ok_status_btn, "field 'OkStatusBtn'", TextView.class);
    target.StatusWrapper = Utils.findRequiredViewAsType(source, R.id.status_info_wrapper, "field 'StatusWrapper'", EmojiconEditText.class);
    target.ParentLayoutStatusEdit = Utils.findRequiredViewAsType(source, R.id.parent_layout_status_edit, "field 'ParentLayoutStatusEdit'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.EmoticonButton = Utils.findRequiredViewAsType(source, R.id.EmoticonBtn, "field 'EmoticonButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGroupActivity target = this.target;
    // A repeat call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields the constructor set, so no view reference outlives the binding.
    target.cancelStatusBtn = null;
    target.OkStatusBtn = null;
    target.StatusWrapper = null;
    target.ParentLayoutStatusEdit = null;
    target.toolbar = null;
    target.EmoticonButton = null;
  }
}
