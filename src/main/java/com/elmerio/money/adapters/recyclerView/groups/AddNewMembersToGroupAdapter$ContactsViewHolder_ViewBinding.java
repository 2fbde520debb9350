/*
 * Attaches the four views of a contacts row to the fields of a ContactsViewHolder by resource id,
 * and detaches them again in unbind. The holder is kept only between these two calls, so unbind
 * can run just once per binding.
 */
package com.elmerio.money.adapters.recyclerView.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;
import com.elmerio.money.adapters.recyclerView.groups.AddNewMembersToGroupAdapter.ContactsViewHolder;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class AddNewMembersToGroupAdapter$ContactsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled; set to null by unbind, which marks the bindings as cleared.
   */
  private ContactsViewHolder holder;

  @UiThread
  public AddNewMembersToGroupAdapter$ContactsViewHolder_ViewBinding(ContactsViewHolder holder,
      View holderView) {
    this.holder = holder;

    holder.userImage = Utils.findRequiredViewAsType(holderView, R.id.userimage, "field 'userImage'", ImageView.class);
    holder.username = Utils.findRequiredViewAsType(holderView, R.id.username, "field 'username'", TextView.class);
    holder.status = Utils.findRequiredViewAsType(holderView, R.id.status, "field 'status'", EmojiconTextView.class);
    holder.selectIcon = Utils.findRequiredViewAsType(holderView, R.id.selectIcon, "field 'selectIcon'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the holder and then nulls the field, so a second unbind finds null and throws instead
    // of clearing twice.
    ContactsViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.userImage = null;
    holder.username = null;
    holder.status = null;
    holder.selectIcon = null;
  }
}
