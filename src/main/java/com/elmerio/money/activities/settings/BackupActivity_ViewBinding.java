/*
 * The constructor finds each of the activity's three views in source by id and stores it in the
 * matching field. The lookup fails when a view is missing or has another type. unbind nulls those
 * fields and the held target, which frees the activity.
 */
package com.elmerio.money.activities.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

/**
 * Binds the backup list, its empty text and the back-up button.
 */
public class BackupActivity_ViewBinding implements Unbinder {
  private BackupActivity target;

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.target = target;

    target.backupsList = Utils.findRequiredViewAsType(source, R.id.backupsList, "field 'backupsList'", RecyclerView.class);
    target.emptyBackups = Utils.findRequiredViewAsType(source, R.id.emptyBackups, "field 'emptyBackups'", TextView.class);
    target.backupAction = Utils.findRequiredViewAsType(source, R.id.backupAction, "field 'backupAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupActivity target = this.target;
    // unbind works once only: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backupsList = null;
    target.emptyBackups = null;
    target.backupAction = null;
  }
}
