/*
 * Connects a backup row holder's date and size fields to the row's views when the holder is built,
 * and clears them again on unbind. A missing or wrongly typed view makes binding fail with a
 * message naming the field.
 */
package com.elmerio.money.adapters.recyclerView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

public class BackupAdapter$BackupViewHolder_ViewBinding implements Unbinder {
  private BackupAdapter.BackupViewHolder target;

  @UiThread
  public BackupAdapter$BackupViewHolder_ViewBinding(BackupAdapter.BackupViewHolder target, View source) {
    this.target = target;

    target.modifiedTextView = Utils.findRequiredViewAsType(source, R.id.modified, "field 'modifiedTextView'", TextView.class);
    target.sizeView = Utils.findRequiredViewAsType(source, R.id.size, "field 'sizeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupAdapter.BackupViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modifiedTextView = null;
    target.sizeView = null;
  }
}
