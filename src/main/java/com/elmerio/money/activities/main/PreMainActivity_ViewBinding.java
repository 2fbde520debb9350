/*
 * Wires PreMainActivity's title, list, empty text and skip button from its layout and clears them
 * again on unbind. A missing or wrongly typed view throws while binding.
 */
package com.elmerio.money.activities.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

/**
 * Binds the title, the backup list, its empty text and the skip button.
 */
public class PreMainActivity_ViewBinding implements Unbinder {
  private PreMainActivity target;

  @UiThread
  public PreMainActivity_ViewBinding(PreMainActivity target, View source) {
    this.target = target;

    target.backupTitle = Utils.findRequiredViewAsType(source, R.id.backupTitle, "field 'backupTitle'", TextView.class);
    target.backupsList = Utils.findRequiredViewAsType(source, R.id.backupsList, "field 'backupsList'", RecyclerView.class);
    target.emptyBackups = Utils.findRequiredViewAsType(source, R.id.emptyBackups, "field 'emptyBackups'", TextView.class);
    // The skipButton field is bound to the view whose id is backupAction, so the id name and the
    // field name differ.
    target.skipButton = Utils.findRequiredViewAsType(source, R.id.backupAction, "field 'skipButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreMainActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backupTitle = null;
    target.backupsList = null;
    target.emptyBackups = null;
    target.skipButton = null;
  }
}
